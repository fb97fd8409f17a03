// Stand-in for the Facebook Audience Network SDK: the ad interface.
package com.facebook.ads;

public interface Ad {
}
