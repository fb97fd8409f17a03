// Stand-in for the StartApp SDK's ad class: it keeps the preferences and serves no ad, so leaving
// shows none.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    static AutoInterstitialPreferences autoInterstitialPreferences;

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
        autoInterstitialPreferences = preferences;
    }

    public static void onBackPressed(Context context) {
        Log.i("StartAppAd", "no exit ad to show");
    }
}
