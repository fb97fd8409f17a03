// Stand-in for the Facebook Audience Network SDK: the ad listener.
package com.facebook.ads;

public interface d {

    /** The ad failed to load. */
    void a(a ad, c error);

    /** The ad loaded. */
    void a(a ad);

    /** The ad was clicked. */
    void b(a ad);
}
