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
 * Label view that shows the text "f", optionally beside an icon, and widens on touch to reveal the
 * label before collapsing again.
 */
public class b extends RelativeLayout {

    private final Context a;
    private final k b_3;
    private final DisplayMetrics c;
    private TextView e;
    private String f;
    private boolean d = false;

    public b(Context context, k adInfo, boolean px) {
        super(context);
        this.a = context;
        this.b_3 = adInfo;
        this.c = this.a.getResources().getDisplayMetrics();
        if (adInfo.c() && !adInfo.a().i()) {
            setVisibility(View.GONE);
        } else {
            f = adInfo.o();
            if (TextUtils.isEmpty(f)) {
                // Falls back to a fixed label when the ad gives no text.
                f = "AdChoices";
            }
            k.a adChoicesIcon = adInfo.m();
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
            setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Action 0 is ACTION_DOWN, so each tap is handled once and not again on move
                    // or up.
                    if (event.getAction() != 0) {
                        return false;
                    }
                    // when expanded a touch opens the link, otherwise it expands the label
                    if (b.this.d) {
                        if (!TextUtils.isEmpty(b.this.b_3.n())) {
                            LinkOpener.open(b.this.a, Uri.parse(b.this.b_3.n()), adInfo.u());
                        }
                    } else {
                        b.this.a();
                    }
                    return true;

                }

            });

            e = new TextView(this.a);
            addView(e);
            RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(-2, -2);


            // With no icon, or when px is false, the label is shown at once and d is true, so a
            // touch opens the link instead of animating.
            if (!px || adChoicesIcon == null) {
                this.d = true;
            } else {
                // Rule 11 aligns the label to the parent's right edge. Width 0 keeps it hidden
                // until the expand animation grows it.
                params.addRule(11, a(adChoicesIcon).getId());
                params.width = 0;
                // Icon size in dp plus padding, scaled by density; for example a 16x16 dp icon at
                // density 2 gives a 40x36 px container.
                params2.width = Math.round(this.c.density * ((float) (adChoicesIcon.b() + 4)));
                params2.height = Math.round(this.c.density * ((float) (adChoicesIcon.c() + 2)));
                this.d = false;
            }

            setLayoutParams(params2);
            params.addRule(15, -1);
            e.setLayoutParams(params);
            e.setSingleLine();
            e.setText(f);
            e.setTextSize(10.0f);
            e.setTextColor(-4341303);
        }
    }

    private ImageView a(k.a adChoicesIcon) {
        ImageView iconView = new ImageView(this.a);
        addView(iconView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(this.c.density * ((float) adChoicesIcon.b())), Math.round(this.c.density * ((float) adChoicesIcon.c())));
        // Rule 9 aligns the icon to the parent's left edge and rule 15 centers it vertically.
        layoutParams.addRule(9);
        layoutParams.addRule(15, -1);
        layoutParams.setMargins(Math.round(4.0f * this.c.density), Math.round(2.0f * this.c.density), Math.round(2.0f * this.c.density), Math.round(2.0f * this.c.density));
        iconView.setLayoutParams(layoutParams);
        k.a(adChoicesIcon, iconView);
        return iconView;
    }

    // widens the view to show the label, then shrinks it back after 3 seconds
    private void a() {
        Paint p = new Paint();
        p.setTextSize(this.e.getTextSize());
        // Target label width is the measured text plus 4 dp of padding, using the TextView's own
        // text size.
        final int endWidth = Math.round(p.measureText(this.f) + (4.0f * this.c.density));
        final int startWidth = getWidth();
        final int i = startWidth;
        // i is the collapsed width and i2 the expanded width. The label's width is always the
        // container width minus i, so it grows from 0.
        final int i2 = startWidth + endWidth;
        // Set before the animation runs, so a touch during or after the expansion opens the link
        // rather than expanding again.
        this.d = true;
        Animation a = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newWidth = (int) (((float) i) + (((float) (i2 - i)) * interpolatedTime));
                b.this.getLayoutParams().width = newWidth;
                b.this.requestLayout();
                b.this.e.getLayoutParams().width = newWidth - i;
                b.this.e.requestLayout();
            }

            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The label stays open for 3000 ms. Checking d means the collapse runs only while
                // the view is still marked expanded.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (b.this.d) {
                            b.this.d = false;
                            Animation a = new Animation() {
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    int newWidth = (int) (((float) i2) + (((float) (i - i2)) * interpolatedTime));
                                    b.this.getLayoutParams().width = newWidth;
                                    b.this.requestLayout();
                                    b.this.e.getLayoutParams().width = newWidth - i;
                                    b.this.e.requestLayout();
                                }

                                public boolean willChangeBounds() {
                                    return true;
                                }
                            };
                            a.setDuration(300);
                            // Fill-after keeps the final width once the 300 ms animation ends,
                            // instead of snapping back to the start.
                            a.setFillAfter(true);
                            b.this.startAnimation(a);
                        }
                    }
                }, 3000);
            }
        });
        a.setDuration(300);
        a.setFillAfter(true);
        startAnimation(a);

    }
}
