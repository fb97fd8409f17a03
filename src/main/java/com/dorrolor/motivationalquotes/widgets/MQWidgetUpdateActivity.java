/*
 * Runs on the IntentService worker thread. It refreshes every placed quote widget whose chosen
 * interval has passed since its last refresh, or all of them once after the ifAfterBoot preference
 * is set. For each widget that is due, buildWidgetViews reads a random quote from the quote
 * content provider and returns a RemoteViews layout, which is pushed through AppWidgetManager.
 * State is kept in the default SharedPreferences: "appwidget"+id holds the interval written by
 * WidgetConfig, and "lastappwidget"+id holds the last refresh time.
 */
package com.dorrolor.motivationalquotes.widgets;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.dorrolor.motivationalquotes.R;
import com.dorrolor.motivationalquotes.activity.showQuoteActivity;
import com.dorrolor.motivationalquotes.providers.SMSContentProvider;

import java.util.Random;

/**
 * IntentService that updates the quote widgets.
 */
@SuppressWarnings("deprecation")
public class MQWidgetUpdateActivity extends IntentService {
    /**
     * Set by the loop in onHandleIntent before each buildWidgetViews call, so the click intent is
     * built for the widget currently being updated; buildWidgetViews must not be called before it
     * is set.
     */
    private int currentWidgetId;

    public MQWidgetUpdateActivity() {
        super("MQWidgetUpdateActivity");

    }

    /**
     * onHandleIntent() loads a random quote from the content provider and puts it
     * on the RemoteViews of each widget whose update interval has passed
     *
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        ComponentName cn = new ComponentName(getApplicationContext(), MQAppWidgetProvider.class);
        AppWidgetManager mgr = AppWidgetManager.getInstance(getApplicationContext());

        // Holds one id per placed widget of this provider, and each id is checked against its own
        // stored interval.
        int[] widgetIds = mgr.getAppWidgetIds(cn);

        if (widgetIds != null) {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            long time = System.currentTimeMillis();
            // When this flag is true, every widget is refreshed on this pass, whatever its
            // interval.
            boolean ifAfterBoot = preferences.getBoolean("ifAfterBoot", false);

            SharedPreferences.Editor editor = preferences.edit();

           /* If the widget interval time interval is satisfied then update the widget
                * if ifAfterBoot is set to true then update all widgets
                */
            for (int id : widgetIds) {
                currentWidgetId = id;
                // The default is WidgetConfig's fallback interval.
                long interval = preferences.getLong("appwidget" + id, AlarmManager.INTERVAL_HALF_DAY);
                // A widget that has never been refreshed reads -1, so time - (-1) is always larger
                // than any interval and it is updated on its first pass.
                long lastTime = preferences.getLong("lastappwidget" + id, -1);

                // Example: with a 15-minute interval (900,000 ms), a last refresh at 1,000,000 and
                // time 1,800,000, the difference is 800,000, so the widget is skipped.
                if (time - lastTime > interval || ifAfterBoot) {
                    RemoteViews views = buildWidgetViews(this);
                    AppWidgetManager manager = AppWidgetManager.getInstance(this);

                    manager.updateAppWidget(id, views);
                    editor.putLong("lastappwidget" + id, time);
                }
            }
            // The boot flag is cleared after the loop, so the forced refresh of all widgets
            // happens on one pass only.
            editor.putBoolean("ifAfterBoot", false);
            editor.apply();
        }

    }

    /**
     * Returns a home_widget layout filled with a random quote, its author and a tap target that
     * opens showQuoteActivity. If the query yields no rows, the layout comes back without any text
     * set.
     */
    public RemoteViews buildWidgetViews(final Context context) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);
        try {
            // The URI asks for the quotes of category 0 from SMSContentProvider.
            String quotesUrl = "content://com.dorrolor.motivationalquotes.providers.smscontentprovider/smscategory/0/";
            Uri quotesUri = Uri.parse(quotesUrl);
            Cursor c = getContentResolver().query(quotesUri, SMSContentProvider.quoteProjection, null, null, null);

            // moveToFirst is false for an empty cursor, which also guarantees getCount() > 0 for
            // nextInt below.
            if (c != null && c.moveToFirst()) {
                // pick a random quote
                c.moveToPosition(new Random().nextInt(c.getCount()));


                //check length of text and if it does not fit in field go to next one
                if (c.getString(c.getColumnIndex("quote")).length() > 240) {
                    // Example: with 5 rows, a pick of 4 whose quote is over 240 characters cannot
                    // move to a next row, so it wraps to row 0; only one step is taken.
                    if (!c.moveToNext()) {
                        c.moveToFirst();
                    }
                }
                views.setTextViewText(R.id.widget1label, "\"" + c.getString(c.getColumnIndex("quote")) + "\"");

                // When the author column is null, widget2label keeps whatever text it already had.
                if (null != c.getString(c.getColumnIndex("author")))
                    views.setTextViewText(R.id.widget2label, "By: " + c.getString(c.getColumnIndex("author")));

                int _id = c.getInt(c.getColumnIndex("_id"));

                Intent quoteIntent = new Intent(context, showQuoteActivity.class);

                quoteIntent.putExtra("_id", _id);
                quoteIntent.putExtra("position", c.getPosition());
                quoteIntent.putExtra("post_id", c.getPosition());
                quoteIntent.putExtra("appWidgetId", currentWidgetId);

                // The request code is the widget id, so each widget gets its own PendingIntent,
                // and FLAG_UPDATE_CURRENT replaces the extras from the previous refresh.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, currentWidgetId, quoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widget1label, pendingIntent);

                SharedPreferences.Editor editor = (PreferenceManager.getDefaultSharedPreferences(context)).edit();
                // This stores the cursor position, not the row's _id column value, under the key
                // "_id".
                editor.putInt("_id", c.getPosition()).apply();
            }
            if (c != null) c.close();//make sure to close cursor, empty or not!

        } catch (CursorIndexOutOfBoundsException ex) {
        }
        return views;
    }
}
