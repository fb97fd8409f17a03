// Stand-in for the Facebook Audience Network SDK: an ad error, a code and a message.
package com.facebook.ads;

public class AdError {

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
