// Stand-in for the Facebook Audience Network SDK: a native ad. It serves no ad: loading reports
// an error to the listener. The AdChoices fields stay empty unless set, as a loaded ad would set them.
package com.facebook.ads;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class NativeAd implements Ad {

    /** The AdChoices icon: where its image is and its size in dp. */
    public static class Image {
        final String url;
        final int width;
        final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String placementId;
    private final NativeAdViewAttributes attributes = new NativeAdViewAttributes();
    private AdListener listener;
    private boolean loaded;

    public String adChoicesText;
    public String adChoicesLink;
    public Image adChoicesIcon;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Shows the icon's image in the view. */
    public static void downloadAndDisplayImage(Image icon, ImageView view) {
        view.setImageURI(Uri.parse(icon.url));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad; none is served, so the listener gets an error. */
    public void loadAd() {
        loaded = false;
        if (listener != null) {
            listener.onError(this, new AdError(1001, "No fill"));
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public NativeAdViewAttributes getAdViewAttributes() {
        return attributes;
    }

    /** The AdChoices icon, or null. */
    public Image getAdChoicesIcon() {
        return adChoicesIcon;
    }

    /** The AdChoices link, or null. */
    public String getAdChoicesLinkUrl() {
        return adChoicesLink;
    }

    /** The AdChoices text, or null. */
    public String getAdChoicesText() {
        return adChoicesText;
    }

    public String getPlacementId() {
        return placementId;
    }
}
