/*
 * Robolectric tests for the main quote list, its paging, bookmarking and quote opening, plus
 * static helpers that the other activity tests reuse. Loaders deliver results from a background
 * pool, so awaitQuote sleeps and idles the main looper until the first row shows the expected
 * quote. row and quoteAt build detached rows below any header, search and menu drive the toolbar,
 * and bookmarkOf and bookmarkShown read the flag from the database and from the list's cursor.
 * Before each test the static pageIndex is reset and the screen is launched on page 0.
 */
package com.dorrolor.motivationalquotes.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Base content URI of the provider. Paths such as search, smsfav/<id> and smscategory are
     * appended to it.
     */
    static final String PROVIDER = "content://com.dorrolor.motivationalquotes.providers.smscontentprovider/";

    /** Idles the main looper until the list shows the quote; loaders deliver from a pool. */
    static ListView awaitQuote(Activity activity, String quote) throws InterruptedException {
        // list stays null until the first pass, which quoteAt treats as "no quote yet". There are
        // at most 300 passes of about 10 ms each.
        ListView list = null;
        for (int i = 0; i < 300 && !quote.equals(quoteAt(list, 0)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // The list is fetched again on every pass so a list view created by the load is picked
            // up.
            list = activity.findViewById(android.R.id.list);
        }
        // After a timeout this assertion reports the expected quote against what is shown.
        assertEquals(quote, quoteAt(list, 0));
        return list;
    }

    /** The row view of the given quote of the list, below any header. */
    static View row(ListView list, int position) {
        // A null recycled view makes the adapter build a fresh row, detached from the list. Adding
        // the header count turns a quote index into an adapter position.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static String quoteAt(ListView list, int position) {
        // Guards the position against the count including headers. For example, with one header,
        // quote 0 needs a count of at least 2.
        if (list == null || list.getCount() <= position + list.getHeaderViewsCount()) {
            return null;
        }
        return ((TextView) row(list, position).findViewById(R.id.content)).getText().toString();
    }

    /**
     * Returns the first Spinner among the toolbar's direct children, or null if it has none.
     */
    static Spinner pageSpinner(AppCompatActivity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) {
                return (Spinner) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /** Submits the text in the main screen's search field and returns the screen that opens. */
    static SearchSmsActivity search(SMSListInsideCategoryActivity main, String text) {
        MenuItem item = menu(main).findItem(R.id.search);
        // The item is expanded before the query is set, and the true flag submits it. The
        // submission must start SearchSmsActivity.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, true);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchSmsActivity.class.getName(), started.getComponent().getClassName());
        // The search screen is built from the started intent so it receives the submitted query.
        return Robolectric.buildActivity(SearchSmsActivity.class, started).setup().get();
    }

    /** The main screen's options menu, as its toolbar holds it. */
    static Menu menu(SMSListInsideCategoryActivity main) {
        // Pending main-thread work runs first, so the toolbar's menu is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) main.findViewById(R.id.toolbar_actionbar)).getMenu();
    }

    /**
     * Exact-text query on the search URI that reads the bookmark column of the first match. The
     * quote must exist.
     */
    static int bookmarkOf(Activity activity, String quote) {
        Cursor c = activity.getContentResolver().query(Uri.parse(PROVIDER + "search"),
                new String[]{"bookmark"}, "quote = ?", new String[]{quote}, null);
        c.moveToFirst();
        int bookmark = c.getInt(0);
        c.close();
        return bookmark;
    }

    /** The bookmark the list's cursor holds for the row. */
    static int bookmarkShown(ListView list, int position) {
        // The adapter's item is a Cursor standing on that row, and the header count is added as in
        // row().
        Cursor c = (Cursor) list.getAdapter().getItem(position + list.getHeaderViewsCount());
        return c.getInt(c.getColumnIndex("bookmark"));
    }

    /**
     * Kept so a test can recreate or destroy the launched screen.
     */
    private ActivityController<SMSListInsideCategoryActivity> controller;
    private SMSListInsideCategoryActivity activity;
    private ListView list;

    @Before
    public void launch() throws Exception {
        // pageIndex is static and outlives each activity, so it is reset before every launch.
        SMSListInsideCategoryActivity.pageIndex = 0;
        controller = Robolectric.buildActivity(SMSListInsideCategoryActivity.class).setup();
        activity = controller.get();
        list = awaitQuote(activity, "Start where you stand and use what you hold.");
    }

    @Test
    public void pagesComeFromTheRowCountAndTheArrowsAndSpinnerChangePage() throws Exception {
        // The loading dialog shown at launch must be gone after two seconds of looper time.
        Dialog loading = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(loading.isShowing());
        // 50 rows per page, with headers excluded.
        assertEquals(50, list.getCount() - list.getHeaderViewsCount());
        // Reusing row 0's view for row 1 must empty the author, as in the favourites list.
        View reused = row(list, 0);
        list.getAdapter().getView(1 + list.getHeaderViewsCount(), reused, list);
        assertEquals("", ((TextView) reused.findViewById(R.id.author)).getText().toString());
        Spinner pages = pageSpinner(activity);
        // 122 quotes make three labels: two full pages of 50 and a last page of 22 (101 - 122).
        assertEquals(Arrays.asList("1 - 50", "51 - 100", "101 - 122"),
                Arrays.asList(pages.getAdapter().getItem(0), pages.getAdapter().getItem(1), pages.getAdapter().getItem(2)));

        View next = activity.findViewById(R.id.nextPage);
        next.performClick();
        awaitQuote(activity, "A run done slowly still counts as a run.");
        assertEquals(1, SMSListInsideCategoryActivity.pageIndex);
        // On a middle page the next arrow stays visible.
        assertEquals(View.VISIBLE, next.getVisibility());

        // Jumping to spinner position 2 loads the last page. It holds 122 - 100 = 22 rows and
        // hides the next arrow.
        pages.setSelection(2);
        list = awaitQuote(activity, "Breathe in, square your shoulders, take the next step.");
        assertEquals(22, list.getCount() - list.getHeaderViewsCount());
        assertEquals(View.INVISIBLE, next.getVisibility());
        // A click on the hidden arrow must not move past the last page: pageIndex stays 2.
        next.performClick();
        awaitQuote(activity, "Breathe in, square your shoulders, take the next step.");
        assertEquals(2, SMSListInsideCategoryActivity.pageIndex);

        activity.findViewById(R.id.previousPage).performClick();
        awaitQuote(activity, "A run done slowly still counts as a run.");
    }

    @Test
    public void recreatedActivityShowsTheSavedPage() throws Exception {
        activity.findViewById(R.id.nextPage).performClick();
        awaitQuote(activity, "A run done slowly still counts as a run.");

        // Recreating must dismiss the old instance's loading dialog. The new instance must come
        // back on the saved page 1, with the spinner on it.
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.recreate();
        assertFalse(loading.isShowing());
        awaitQuote(controller.get(), "A run done slowly still counts as a run.");
        assertEquals(1, pageSpinner(controller.get()).getSelectedItemPosition());

        // a screen opened again later starts on page 0
        controller.pause().stop().destroy();
        SMSListInsideCategoryActivity again = Robolectric.buildActivity(SMSListInsideCategoryActivity.class).setup().get();
        awaitQuote(again, "Start where you stand and use what you hold.");
        assertEquals(0, pageSpinner(again).getSelectedItemPosition());
    }

    @Test
    public void heartTogglesTheBookmarkInTheDatabase() throws Exception {
        String quote = "Small steps taken daily outrun big plans left waiting.";
        // The heart of a detached row built for quote 1.
        View heart = row(list, 1).findViewById(R.id.favSms);
        heart.performClick();
        assertEquals(1, bookmarkOf(activity, quote));
        assertEquals("Bookmark Set!", ShadowToast.getTextOfLatestToast());
        // After the click the heart's background is the filled-heart drawable.
        assertEquals(R.drawable.ic_favorite_brown_600_36dp, shadowOf(heart.getBackground()).getCreatedFromResId());

        // Waits for the reloaded cursor to hold bookmark 1 before tapping again, so the second tap
        // acts on the updated row.
        for (int i = 0; i < 300 && bookmarkShown(list, 1) != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        heart.performClick();
        assertEquals(0, bookmarkOf(activity, quote));
        assertEquals("Bookmark Removed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAQuoteOpensItAndANewIntentShowsTheNext() throws Exception {
        activity.findViewById(R.id.nextPage).performClick();
        list = awaitQuote(activity, "A run done slowly still counts as a run.");
        // Tapping the text of page 1's first row must open showQuoteActivity.
        row(list, 0).findViewById(R.id.content).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(showQuoteActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<showQuoteActivity> quoteScreen = Robolectric.buildActivity(showQuoteActivity.class, opened).setup();
        TextView quote = quoteScreen.get().findViewById(R.id.quoteText);
        TextView author = quoteScreen.get().findViewById(R.id.quoteAuthor);
        assertEquals("A run done slowly still counts as a run.", quote.getText().toString());
        // The author is shown with a "- " prefix, and the text is 20 in size.
        assertEquals("- A runner", author.getText().toString());
        assertEquals(20f, quote.getTextSize(), 0.01f);

        // A new intent with position 2 changes the text in the same TextView, without building a
        // new screen.
        quoteScreen.newIntent(new Intent(opened).putExtra("position", 2));
        assertEquals("Make today worth writing down.", quote.getText().toString());
    }

    @Test
    public void backOnALaterPageReturnsToPageZero() throws Exception {
        activity.findViewById(R.id.nextPage).performClick();
        awaitQuote(activity, "A run done slowly still counts as a run.");

        // Back on page 1 goes to page 0 and leaves the activity running.
        activity.onBackPressed();
        awaitQuote(activity, "Start where you stand and use what you hold.");
        assertEquals(0, SMSListInsideCategoryActivity.pageIndex);
        assertFalse(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageLabelsCoverEmptyExactAndPartialPages() throws Exception {
        SMSListInsideCategoryActivity.ThrottledLoaderListFragment fragment =
                (SMSListInsideCategoryActivity.ThrottledLoaderListFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag("ThrottledLoaderListFragment");
        // buildPageLabels is private, so it is reached by reflection.
        Method build = fragment.getClass().getDeclaredMethod("buildPageLabels", int.class);
        build.setAccessible(true);
        // labels holds the fragment's own list and each call refills it in place, so this one
        // reference shows every result. Here 0 gives no labels, 50 gives exactly one page, and 120
        // ends on a partial page, 101 - 120.
        List<String> labels = fragment.pageLabels;

        build.invoke(fragment, 0);
        assertEquals(Arrays.asList(), labels);
        build.invoke(fragment, 50);
        assertEquals(Arrays.asList("1 - 50"), labels);
        build.invoke(fragment, 120);
        assertEquals(Arrays.asList("1 - 50", "51 - 100", "101 - 120"), labels);
    }
}
