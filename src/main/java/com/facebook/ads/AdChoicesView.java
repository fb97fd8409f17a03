package com.facebook.ads;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.LinkOpener;

/**
 * Label view that shows the AdChoices text, optionally beside an icon, and widens on touch to reveal
 * the label before collapsing again.
 */
public class AdChoicesView extends RelativeLayout {

    private final Context context;
    private final NativeAd nativeAd;
    private final DisplayMetrics displayMetrics;
    private TextView label;
    private String labelText;
    private boolean isExpanded = false;

    public AdChoicesView(Context context, NativeAd adInfo, boolean expandable) {
        super(context);
        this.context = context;
        this.nativeAd = adInfo;
        this.displayMetrics = this.context.getResources().getDisplayMetrics();
        if (adInfo.isAdLoaded() && !adInfo.getAdViewAttributes().getAutoplay()) {
            setVisibility(View.GONE);
        } else {
            labelText = adInfo.getAdChoicesText();
            if (TextUtils.isEmpty(labelText)) {
                // Falls back to a fixed label when the ad gives no text.
                labelText = "AdChoices";
            }
            NativeAd.Image adChoicesIcon = adInfo.getAdChoicesIcon();
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Each tap is handled once, on the way down, and not again on move or up.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    // when expanded a touch opens the link, otherwise it expands the label
                    if (AdChoicesView.this.isExpanded) {
                        if (!TextUtils.isEmpty(AdChoicesView.this.nativeAd.getAdChoicesLinkUrl())) {
                            LinkOpener.open(AdChoicesView.this.context, Uri.parse(AdChoicesView.this.nativeAd.getAdChoicesLinkUrl()), adInfo.getPlacementId());
                        }
                    } else {
                        AdChoicesView.this.expand();
                    }
                    return true;

                }

            });

            label = new TextView(this.context);
            addView(label);
            RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


            // With no icon, or when the view is not expandable, the label is shown at once and
            // counts as expanded, so a touch opens the link instead of animating.
            if (!expandable || adChoicesIcon == null) {
                this.isExpanded = true;
            } else {
                // The label is aligned to the parent's right edge. Width 0 keeps it hidden until
                // the expand animation grows it.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, addIconView(adChoicesIcon).getId());
                params.width = 0;
                // Icon size in dp plus padding, scaled by density; for example a 16x16 dp icon at
                // density 2 gives a 40x36 px container.
                params2.width = Math.round(this.displayMetrics.density * (adChoicesIcon.getWidth() + 4));
                params2.height = Math.round(this.displayMetrics.density * (adChoicesIcon.getHeight() + 2));
                this.isExpanded = false;
            }

            setLayoutParams(params2);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            label.setLayoutParams(params);
            label.setSingleLine();
            label.setText(labelText);
            label.setTextSize(10.0f);
            label.setTextColor(-4341303);
        }
    }

    private ImageView addIconView(NativeAd.Image adChoicesIcon) {
        ImageView iconView = new ImageView(this.context);
        addView(iconView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(this.displayMetrics.density * adChoicesIcon.getWidth()), Math.round(this.displayMetrics.density * adChoicesIcon.getHeight()));
        // The icon is aligned to the parent's left edge and centred vertically.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.setMargins(Math.round(4.0f * this.displayMetrics.density), Math.round(2.0f * this.displayMetrics.density), Math.round(2.0f * this.displayMetrics.density), Math.round(2.0f * this.displayMetrics.density));
        iconView.setLayoutParams(layoutParams);
        NativeAd.downloadAndDisplayImage(adChoicesIcon, iconView);
        return iconView;
    }

    // widens the view to show the label, then shrinks it back after 3 seconds
    private void expand() {
        Paint p = new Paint();
        p.setTextSize(this.label.getTextSize());
        // Target label width is the measured text plus 4 dp of padding, using the TextView's own
        // text size.
        final int labelWidth = Math.round(p.measureText(this.labelText) + (4.0f * this.displayMetrics.density));
        // startWidth is the collapsed width. The label's width is always the container width
        // minus startWidth, so it grows from 0.
        final int startWidth = getWidth();
        final int expandedWidth = startWidth + labelWidth;
        // Set before the animation runs, so a touch during or after the expansion opens the link
        // rather than expanding again.
        this.isExpanded = true;
        Animation expandAnimation = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newWidth = (int) (startWidth + (expandedWidth - startWidth) * interpolatedTime);
                AdChoicesView.this.getLayoutParams().width = newWidth;
                AdChoicesView.this.requestLayout();
                AdChoicesView.this.label.getLayoutParams().width = newWidth - startWidth;
                AdChoicesView.this.label.requestLayout();
            }

            public boolean willChangeBounds() {
                return true;
            }
        };
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The label stays open for 3000 ms; the collapse runs only while the view is still
                // marked expanded.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (AdChoicesView.this.isExpanded) {
                            AdChoicesView.this.isExpanded = false;
                            Animation collapseAnimation = new Animation() {
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    int newWidth = (int) (expandedWidth + (startWidth - expandedWidth) * interpolatedTime);
                                    AdChoicesView.this.getLayoutParams().width = newWidth;
                                    AdChoicesView.this.requestLayout();
                                    AdChoicesView.this.label.getLayoutParams().width = newWidth - startWidth;
                                    AdChoicesView.this.label.requestLayout();
                                }

                                public boolean willChangeBounds() {
                                    return true;
                                }
                            };
                            collapseAnimation.setDuration(300);
                            // Fill-after keeps the final width once the 300 ms animation ends,
                            // instead of snapping back to the start.
                            collapseAnimation.setFillAfter(true);
                            AdChoicesView.this.startAnimation(collapseAnimation);
                        }
                    }
                }, 3000);
            }
        });
        expandAnimation.setDuration(300);
        expandAnimation.setFillAfter(true);
        startAnimation(expandAnimation);

    }
}
