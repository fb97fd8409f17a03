/*
 * Checks that an AdChoices view built from a native ad that has an icon and a link shows the
 * "AdChoices" label, starts nothing on its first touch, and opens the link on its second.
 * Robolectric's application shadow records each activity start, and the test pops that record
 * after each touch.
 */
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdChoicesViewTest {

    @Test
    public void firstTouchExpandsTheLabelAndTheNextOpensTheLink() {
        Context context = RuntimeEnvironment.getApplication();
        NativeAd ad = new NativeAd(context, "placement");
        ad.adChoicesIcon = new NativeAd.Image("file:///icon.png", 16, 16);
        ad.adChoicesLink = "https://example.com/adchoices";
        AdChoicesView label = new AdChoicesView(context, ad, true);
        // The ad's adChoicesText is left null, yet the first child must read "AdChoices".
        assertEquals("AdChoices", ((TextView) label.getChildAt(0)).getText().toString());

        // The same ACTION_DOWN event at (1, 1) is dispatched twice, so the two touches differ only
        // in the view's own state.
        MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        label.dispatchTouchEvent(touch);
        // A null result means the first touch started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        label.dispatchTouchEvent(touch);
        // This pops the intent the second touch started, which must be a VIEW intent for the ad's
        // adChoicesLink.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/adchoices", opened.getDataString());
    }
}
