// Stand-in for the Google Mobile Ads SDK's ad listener; no ad is ever served, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }
}
