// Stand-in for the Facebook Audience Network SDK: a native ad. It serves no ad: loading reports
// an error to the listener. The AdChoices fields stay empty unless set, as a loaded ad would set them.
package com.facebook.ads;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class k implements com.facebook.ads.a {

    /** The AdChoices icon: where its image is and its size in dp. */
    public static class a {
        final String url;
        final int width;
        final int height;

        public a(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public int b() {
            return width;
        }

        public int c() {
            return height;
        }
    }

    private final String placementId;
    private final m attributes = new m();
    private d listener;
    private boolean loaded;

    public String adChoicesText;
    public String adChoicesLink;
    public a adChoicesIcon;

    public k(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Shows the icon's image in the view. */
    public static void a(a icon, ImageView view) {
        view.setImageURI(Uri.parse(icon.url));
    }

    /** Sets the listener. */
    public void a(d listener) {
        this.listener = listener;
    }

    /** Loads an ad; none is served, so the listener gets an error. */
    public void b() {
        loaded = false;
        if (listener != null) {
            listener.a(this, new c(1001, "No fill"));
        }
    }

    /** Whether an ad is loaded. */
    public boolean c() {
        return loaded;
    }

    /** The view attributes of this ad. */
    public m a() {
        return attributes;
    }

    /** The AdChoices icon, or null. */
    public a m() {
        return adChoicesIcon;
    }

    /** The AdChoices link, or null. */
    public String n() {
        return adChoicesLink;
    }

    /** The AdChoices text, or null. */
    public String o() {
        return adChoicesText;
    }

    /** The placement this ad is for. */
    public String u() {
        return placementId;
    }
}
