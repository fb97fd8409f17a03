// Stand-in for the Facebook Audience Network SDK: colours and options of a native ad view.
package com.facebook.ads;

public class NativeAdViewAttributes {

    int backgroundColor;
    int buttonColor;
    int titleColor;
    boolean autoplay = true;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        buttonColor = color;
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        titleColor = color;
        return this;
    }

    /** Whether the ad's video plays by itself; a loaded ad that does not hides its AdChoices label. */
    public boolean getAutoplay() {
        return autoplay;
    }
}
