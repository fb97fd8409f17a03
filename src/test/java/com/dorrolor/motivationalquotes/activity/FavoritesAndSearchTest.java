/*
 * Robolectric tests for the favourites list and the search screen, working against the quotes
 * content provider. Rows are bookmarked through the provider before an activity is built, so the
 * first load already shows them. MainScreenTest's helpers wait for each loader result
 * (awaitQuote), build detached rows (row), open a search (search) and read the stored flag
 * (bookmarkOf). pick drives a row's long-press menu, and sharedText reads the text out of the
 * chooser that the share item starts.
 */
package com.dorrolor.motivationalquotes.activity;

import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorrolor.motivationalquotes.activity.MainScreenTest.PROVIDER;
import static com.dorrolor.motivationalquotes.activity.MainScreenTest.awaitQuote;
import static com.dorrolor.motivationalquotes.activity.MainScreenTest.bookmarkOf;
import static com.dorrolor.motivationalquotes.activity.MainScreenTest.row;
import static com.dorrolor.motivationalquotes.activity.MainScreenTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesAndSearchTest {

    /**
     * Finds the row's _id by exact text through the search URI, then sets bookmark=1 on
     * smsfav/<id>. The quote must exist: on an empty cursor moveToFirst returns false and getInt
     * fails.
     */
    private static void bookmark(String quote) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor row = resolver.query(Uri.parse(PROVIDER + "search"), new String[]{"_id"}, "quote = ?", new String[]{quote}, null);
        row.moveToFirst();
        ContentValues values = new ContentValues();
        values.put("bookmark", 1);
        resolver.update(Uri.parse(PROVIDER + "smsfav/" + row.getInt(0)), values, null, null);
        row.close();
    }

    /**
     * Long-presses the quote of a shown row of a two-row list and picks the item of its context
     * menu; meanwhile the list binds the other row, as a reload does.
     */
    private static void pick(ListView list, int position, int item) {
        // ListView children are only the rows on screen, so the adapter position is shifted by the
        // first visible position to get the child index.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.content).performLongClick();
        // 1 - position names the other of the two rows: position 0 binds row 1, and position 1
        // binds row 0.
        row(list, 1 - position);
        // The context menu is expected as a framework AlertDialog, and item is the index in its
        // item list.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sharedText(android.app.Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each share must be read once
        // and in order. The ACTION_SEND intent sits inside the chooser under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void favouritesListBookmarkedQuotesSharesAndDropsUnhearted() throws Exception {
        bookmark("Start where you stand and use what you hold.");
        bookmark("Small steps taken daily outrun big plans left waiting.");
        FavoriteQuoteList activity = Robolectric.buildActivity(FavoriteQuoteList.class).setup().get();
        ListView list = awaitQuote(activity, "Start where you stand and use what you hold.");
        assertEquals(2, list.getCount());

        // Binding row 1 into a view that held row 0 must empty the author, because the second
        // quote has none. A stale author left in a reused view would fail here.
        View reused = row(list, 0);
        list.getAdapter().getView(1, reused, list);
        assertEquals("", ((TextView) reused.findViewById(R.id.author)).getText().toString());

        // Menu item 0 shares. The first quote has the author Anonymous, appended as " -
        // Anonymous"; the second has no author and is shared as bare text.
        pick(list, 0, 0);
        assertEquals("Start where you stand and use what you hold. - Anonymous", sharedText(activity));
        pick(list, 1, 0);
        assertEquals("Small steps taken daily outrun big plans left waiting.", sharedText(activity));
        // Item 1 copies the quote to the clipboard and shows a toast.
        pick(list, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Small steps taken daily outrun big plans left waiting.", clipboard.getText().toString());
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());

        // Un-hearting the first row clears its flag. The reload then leaves one row, and the
        // second quote moves to the top.
        row(list, 0).findViewById(R.id.favSms).performClick();
        assertEquals(0, bookmarkOf(activity, "Start where you stand and use what you hold."));
        list = awaitQuote(activity, "Small steps taken daily outrun big plans left waiting.");
        assertEquals(1, list.getCount());

        // The home (up) item finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFindsNewestFirstHandlesApostrophesAndCountsParts() throws Exception {
        SMSListInsideCategoryActivity main = Robolectric.buildActivity(SMSListInsideCategoryActivity.class).setup().get();
        // The apostrophe in "it's" must still match exactly one stored quote.
        SearchSmsActivity activity = search(main, "it's");
        ListView list = awaitQuote(activity, "It's never too late to learn something new.");
        assertEquals(1, list.getCount());

        ContentValues values = new ContentValues();
        // Adds one quote of 160 characters and one of 161. "Parts check " is 12 characters, so the
        // padding is 148 'a's for 160 and 149 for 161.
        for (int length = 160; length <= 161; length++) {
            StringBuilder quote = new StringBuilder("Parts check ");
            while (quote.length() < length) {
                quote.append('a');
            }
            values.put("quote", quote.toString());
            // The update times are 1160 and 1161, so the 161-character quote is newer and should
            // come first in the newest-first search.
            values.put("sms_update_time", 1000 + length);
            activity.getContentResolver().insert(Uri.parse(PROVIDER + "smscategory"), values);
        }
        activity = search(main, "parts check");
        list = awaitQuote(activity, "Parts check " + "a".repeat(149));
        // The 160-character quote fits in one part, and one more character makes two, so the
        // labels read (160)/1 and (161)/2.
        assertEquals("(161)/2", ((TextView) row(list, 0).findViewById(R.id.numOfChars)).getText().toString());
        assertEquals("(160)/1", ((TextView) row(list, 1).findViewById(R.id.numOfChars)).getText().toString());

        // Row 1 is the older, 160-character quote, the one with 148 'a's.
        row(list, 1).findViewById(R.id.favSms).performClick();
        assertEquals(1, bookmarkOf(activity, "Parts check " + "a".repeat(148)));
        // Item 0 shares the 161-character quote, which has no author, as bare text.
        pick(list, 0, 0);
        assertEquals("Parts check " + "a".repeat(149), sharedText(activity));
    }
}
