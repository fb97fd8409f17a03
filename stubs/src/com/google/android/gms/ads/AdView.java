// Stand-in for the Google Mobile Ads SDK's banner view: an empty view that is hidden because no
// ad is served.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final String adUnitId;

    public AdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    /** Asks for a banner; none is served, so the view stays out of sight. */
    public void loadAd(AdRequest request) {
        setVisibility(View.GONE);
    }
}
