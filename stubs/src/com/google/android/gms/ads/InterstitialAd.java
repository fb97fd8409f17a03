// Stand-in for the Google Mobile Ads SDK's interstitial: it never loads an ad, so it never shows one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener told when an ad loads. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Asks for an ad; none is served, so none becomes loaded. */
    public void loadAd(AdRequest request) {
        loaded = false;
    }

    /** Whether an ad is loaded; the stand-in serves none. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which uses it up. */
    public void show() {
        loaded = false;
    }
}
