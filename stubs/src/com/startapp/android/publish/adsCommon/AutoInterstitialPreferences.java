// Stand-in for the StartApp SDK: how often automatic interstitials may show.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {

    int secondsBetweenAds;
    int activitiesBetweenAds;

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        secondsBetweenAds = seconds;
        return this;
    }

    public AutoInterstitialPreferences setActivitiesBetweenAds(int activities) {
        activitiesBetweenAds = activities;
        return this;
    }
}
