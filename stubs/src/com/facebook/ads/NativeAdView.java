// Stand-in for the Facebook Audience Network SDK: renders a loaded native ad as a view holding its
// AdChoices label.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class NativeAdView {

    /** The height of the rendered view in dp. */
    public enum Type {
        HEIGHT_100(100);

        final int dp;

        Type(int dp) {
            this.dp = dp;
        }
    }

    public static View render(Context context, NativeAd ad, Type type, NativeAdViewAttributes attributes) {
        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(attributes.backgroundColor);
        view.setMinimumHeight(Math.round(type.dp * context.getResources().getDisplayMetrics().density));
        view.addView(new AdChoicesView(context, ad, true));
        return view;
    }
}
