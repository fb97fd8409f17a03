// Stand-in for the Facebook Audience Network SDK: colours and options of a native ad view.
package com.facebook.ads;

public class m {

    int backgroundColor;
    int buttonColor;
    int titleColor;
    boolean adChoicesShown = true;

    /** Sets the background colour. */
    public m a(int color) {
        backgroundColor = color;
        return this;
    }

    /** Sets the button colour. */
    public m b(int color) {
        buttonColor = color;
        return this;
    }

    /** Sets the title colour. */
    public m c(int color) {
        titleColor = color;
        return this;
    }

    /** Whether the AdChoices label is shown on a loaded ad. */
    public boolean i() {
        return adChoicesShown;
    }
}
