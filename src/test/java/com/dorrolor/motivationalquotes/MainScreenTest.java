package com.dorrolor.motivationalquotes;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.activity.SMSListInsideCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Idles the main looper until the list holds a page of quotes; loaders deliver from a pool. */
    static ListView awaitList(AppCompatActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < 200 && (list == null || list.getCount() <= 1); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(android.R.id.list);
        }
        return list;
    }

    static Spinner pageSpinner(AppCompatActivity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) {
                return (Spinner) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void launcherShowsFirstPageOfSeedQuotes() throws Exception {
        SMSListInsideCategoryActivity activity = Robolectric.buildActivity(SMSListInsideCategoryActivity.class).setup().get();
        ListView list = awaitList(activity);

        // the header row plus 50 quotes
        assertEquals(51, list.getCount());
        // 122 seed quotes give three pages
        Spinner pages = pageSpinner(activity);
        assertEquals(3, pages.getCount());
        assertEquals("101 - 122", pages.getAdapter().getItem(2));
        TextView first = list.getAdapter().getView(1, null, list).findViewById(R.id.content);
        assertEquals("Start where you stand and use what you hold.", first.getText().toString());
    }
}
