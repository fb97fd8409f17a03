// Stand-in for the Facebook Audience Network SDK: the ad listener.
package com.facebook.ads;

public interface AdListener {

    /** The ad failed to load. */
    void onError(Ad ad, AdError error);

    /** The ad loaded. */
    void onAdLoaded(Ad ad);

    /** The ad was clicked. */
    void onAdClicked(Ad ad);
}
