// Stand-in for the Facebook Audience Network SDK: renders a loaded native ad as a view holding its
// AdChoices label.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class l {

    /** The height of the rendered view in dp. */
    public enum a {
        HEIGHT_100(100);

        final int dp;

        a(int dp) {
            this.dp = dp;
        }
    }

    public static View a(Context context, k ad, a type, m attributes) {
        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(attributes.backgroundColor);
        view.setMinimumHeight(Math.round(type.dp * context.getResources().getDisplayMetrics().density));
        view.addView(new b(context, ad, true));
        return view;
    }
}
