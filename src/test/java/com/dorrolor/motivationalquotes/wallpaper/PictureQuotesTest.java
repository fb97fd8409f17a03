/*
 * Test of the picture-quotes list and its share sheet. The RecyclerView is given a fixed size and
 * laid out so its item views exist. The second item is then tapped through real touch dispatch,
 * which opens a bottom-sheet DialogFragment tagged "share". The sheet is reopened before each
 * check: sharing to WhatsApp shows a toast, other sharing sends a chooser with the item's text and
 * closes the sheet, and hiding the sheet closes it.
 */
package com.dorrolor.motivationalquotes.wallpaper;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureQuotesTest {

    /**
     * Sends a down and an up at the same point 50 ms apart, so the list's own touch handling reads
     * it as a tap. It then idles the looper so the resulting work runs.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedPictureQuoteIsSharedFromTheSheet() {
        QuotesListActivity activity = Robolectric.buildActivity(QuotesListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.quotesList);
        // An exact 480 by 2000 measure and layout make the adapter create and place item views
        // before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(4, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals("Start today", ((TextView) second.findViewById(R.id.placeName)).getText().toString());

        // The tap lands 10 px inside the top-left corner of the second item.
        tap(list, 10, second.getTop() + 10);
        // Pending fragment transactions are run so the "share" sheet is attached before it is
        // looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        sheet.getDialog().findViewById(R.id.shareWhatsapp).performClick();
        // With no WhatsApp app available, the share ends in the "App not installed" toast.
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());

        tap(list, 10, second.getTop() + 10);
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        sheet.getDialog().findViewById(R.id.shareOther).performClick();
        // The ACTION_SEND intent inside the chooser carries the item's text, "Start today".
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Start today", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(Looper.getMainLooper()).idle();
        // After sharing, the sheet's dialog is either gone or no longer showing.
        assertFalse(sheet.getDialog() != null && sheet.getDialog().isShowing());

        // dragging the sheet out of sight closes it
        tap(list, 10, second.getTop() + 10);
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        // Hiding goes through the design library's bottom-sheet view. The second of looper time
        // lets the hide finish and the dialog close.
        BottomSheetBehavior.from(sheet.getDialog().findViewById(android.support.design.R.id.design_bottom_sheet))
                .setState(BottomSheetBehavior.STATE_HIDDEN);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(sheet.getDialog() != null && sheet.getDialog().isShowing());
    }
}
