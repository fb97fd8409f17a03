/*
 * Handles an alarm broadcast by posting a random quote as a notification once enough time has
 * passed since the last one. onReceive stores the context, the default preferences and a Calendar
 * in fields. It then compares the saved "lastvisit" time with the "notification_time" interval and
 * queries the quotes provider for category 0. showNotification reads the chosen cursor row, builds
 * a notification that opens showQuoteActivity, and saves the new "lastvisit" time, so it only
 * works after onReceive has set those fields. Every broadcast is then passed on to
 * BootCompleteListener.
 */
package com.dorrolor.motivationalquotes.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dorrolor.motivationalquotes.R;
import com.dorrolor.motivationalquotes.activity.showQuoteActivity;
import com.dorrolor.motivationalquotes.providers.SMSContentProvider;
import com.startapp.android.publish.common.metaData.BootCompleteListener;

import java.util.Calendar;
import java.util.Random;

import unnamed.LogTags;

public class WakeUserReceiver extends BroadcastReceiver {
    /**
     * Sent to the activity as EXTRA_APPWIDGET_ID on every notification; nothing in this class
     * changes it.
     */
    private int widgetId = 1111;

    /**
     * Two minutes in milliseconds: 60 × 1000 × 2 = 120000.
     */
    public static long checkIntervalMillis = 60 * 1000 * 2; // 2 mins

    private Context context;
    private SharedPreferences prefs;
    private Calendar calendar;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        calendar = Calendar.getInstance();
        Log.w(LogTags.TAG, "in wake user alarm");

        // When "lastvisit" has never been saved, the default is the current time, so the elapsed
        // time below is about 0 and no notification is posted on that broadcast.
        long lastQuote = prefs.getLong("lastvisit", calendar.getTimeInMillis());
        // The default 3600000 ms is one hour.
        int notificationTime = prefs.getInt("notification_time", (60 * 60 * 1000));

        // The 10-second slack lets an alarm that fires slightly early still count: with the
        // one-hour default, a quote is shown once more than 3,590,000 ms have passed since the
        // last one.
        if((calendar.getTimeInMillis() - lastQuote) > (notificationTime - 10000)) {
            // The provider matches this as smscategory/# and filters quotes on cat_id = 0; the
            // trailing slash adds no path segment.
            Uri uri = Uri.parse("content://com.dorrolor.motivationalquotes.providers.smscontentprovider/smscategory/0/");
            ContentResolver cr = context.getContentResolver();
            Cursor c = cr.query(uri, SMSContentProvider.quoteProjection, null, null, null);

            if (c != null && c.moveToFirst()) {

                // Pick a random quote
                Random random = new Random();
                // A position from 0 to count - 1. moveToFirst has already succeeded, so count is
                // at least 1 and nextInt gets a positive bound.
                int randPosition = random.nextInt(c.getCount());
                // The cursor is left on the chosen row, which showNotification reads without
                // moving it.
                c.moveToPosition(randPosition);

                Log.w(LogTags.TAG, "in wake user alarm changing quote");
                showNotification(c);
            }
            // An empty cursor is closed too.
            if (c != null) c.close();
        }
        // Runs on every broadcast, with the same context and intent, whether or not a quote was
        // shown.
        new BootCompleteListener().onReceive(context, intent);
    }

    /**
     * Expects the cursor to sit on a row holding the quote, author and _id columns, and the
     * context, prefs and calendar fields to have been set by onReceive.
     */
    private void showNotification(Cursor c) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        long when = System.currentTimeMillis();

        String quote = c.getString(c.getColumnIndex("quote"));
        String author = c.getString(c.getColumnIndex("author"));
        // TextUtils.isEmpty is also true for null, so an author that is null or "" gives the title
        // "Quote".
        String title = (author != null && !TextUtils.isEmpty(author)) ? author : "Quote";

        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(context, showQuoteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("_id", c.getInt(c.getColumnIndex("_id")));
        // position and post_id both carry the cursor row index (for example 4 when the random pick
        // was 4), not a database key; _id carries the row's key.
        intent.putExtra("position", c.getPosition());
        intent.putExtra("post_id", c.getPosition());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 and a matching
        // intent, so a tap delivers this quote's extras rather than a previous one's.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                                                                0, intent,
                                                                PendingIntent.FLAG_CANCEL_CURRENT);
        final NotificationCompat.Builder nb = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(quote)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        Notification notification = new NotificationCompat.BigTextStyle(nb).bigText(quote).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed id 2910 makes each new quote replace the previous notification instead of
        // stacking.
        mNM.notify(2910, notification);
        // Stores the time captured at the start of onReceive, not the moment of posting, and only
        // after a notification was posted; commit writes synchronously.
        prefs.edit().putLong("lastvisit", calendar.getTimeInMillis()).commit();
    }
}
