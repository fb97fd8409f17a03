/*
 * Tests reminder notifications and the home-screen widget against Robolectric's alarm,
 * notification and widget shadows. The menu's notification choice stores an interval and schedules
 * a repeating alarm to WakeUserReceiver. That receiver posts notification 2910 only when the last
 * visit is old enough. Widget configuration stores an interval under "appwidget" plus the widget
 * id and schedules AlarmReceiver, which starts the MQWidgetUpdateActivity service that writes a
 * quote into each widget.
 */
package com.dorrolor.motivationalquotes.widgets;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.R;
import com.dorrolor.motivationalquotes.activity.SMSListInsideCategoryActivity;
import com.dorrolor.motivationalquotes.activity.showQuoteActivity;
import com.dorrolor.motivationalquotes.common.WakeUserReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsAndWidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Shadow of the application's AlarmManager, used to inspect scheduled and cancelled alarms.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void menuChoiceSetsTheRepeatingAlarmAndOffCancelsIt() {
        SMSListInsideCategoryActivity activity = Robolectric.buildActivity(SMSListInsideCategoryActivity.class).setup().get();
        // The list fragment, found by its tag, handles the notification menu item.
        android.support.v4.app.Fragment list = activity.getSupportFragmentManager().findFragmentByTag("ThrottledLoaderListFragment");

        list.onOptionsItemSelected(new RoboMenuItem(R.id.notification));
        // Choice 1 is 15 minutes. It is stored as 900000 ms, used as the alarm's repeat interval,
        // and the alarm fires at WakeUserReceiver.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(15 * 60 * 1000, prefs.getInt("notification_time", -1));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(WakeUserReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.notification));
        // Choice 0 turns reminders off: no alarm stays scheduled and a toast confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("Notifications are turned OFF!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dueAlarmPostsARandomQuoteThatOpensIt() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        long now = System.currentTimeMillis();
        // With a one-hour interval and a last visit one second ago, the receiver posts nothing.
        prefs.edit().putInt("notification_time", 60 * 60 * 1000).putLong("lastvisit", now - 1000).commit();
        new WakeUserReceiver().onReceive(context, new Intent());
        assertNull(notifications.getNotification(2910));

        // A last visit a full hour ago makes the receiver post notification 2910 and move
        // lastvisit up to the current time.
        prefs.edit().putLong("lastvisit", now - 60 * 60 * 1000).commit();
        new WakeUserReceiver().onReceive(context, new Intent());
        Notification notification = notifications.getNotification(2910);
        assertTrue(prefs.getLong("lastvisit", 0) >= now);

        // The notification opens showQuoteActivity on the quote it shows. Its title is the author
        // minus the "- " prefix, via substring(2), or "Quote" when the author is empty.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        showQuoteActivity quoteScreen = Robolectric.buildActivity(showQuoteActivity.class, open).setup().get();
        String quote = ((TextView) quoteScreen.findViewById(R.id.quoteText)).getText().toString();
        assertEquals(quote, notification.extras.getString(Notification.EXTRA_TEXT));
        String author = ((TextView) quoteScreen.findViewById(R.id.quoteAuthor)).getText().toString();
        assertEquals(author.isEmpty() ? "Quote" : author.substring(2), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void configStoresTheIntervalAndSchedulesTheWidgetAlarm() {
        // The widget id, 7, arrives under the standard AppWidgetManager extra.
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WidgetConfig config = Robolectric.buildActivity(WidgetConfig.class, configure).setup().get();
        config.findViewById(R.id.textViewConfig).performClick();
        // Choice 2 is one hour, stored as INTERVAL_HOUR under "appwidget7".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        assertEquals(AlarmManager.INTERVAL_HOUR, prefs.getLong("appwidget7", -1));
        // Setup ends with RESULT_OK and the same widget id, and the activity finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(7, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(config.isFinishing());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // Passing the fired intent to AlarmReceiver starts the update service, with the widget id
        // under "appwidget".
        new AlarmReceiver().onReceive(context, fired);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MQWidgetUpdateActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(7, service.getIntExtra("appwidget", -1));

        // Without a widget id the configuration cancels and finishes.
        WidgetConfig unconfigured = Robolectric.buildActivity(WidgetConfig.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unconfigured).getResultCode());
        assertTrue(unconfigured.isFinishing());
    }

    @Test
    public void updateServicePutsAQuoteOnEachDueWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Creating the widget starts the update service, and the test reads that started intent.
        int id = widgets.createWidget(MQAppWidgetProvider.class, R.layout.home_widget);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MQWidgetUpdateActivity.class.getName(), service.getComponent().getClassName());

        // onHandleIntent is called directly on the created service, so the update runs on the test
        // thread. The looper is idled afterwards so any posted work completes.
        Robolectric.buildService(MQWidgetUpdateActivity.class, service).create().get().onHandleIntent(service);
        shadowOf(Looper.getMainLooper()).idle();
        String quote = ((TextView) widgets.getViewFor(id).findViewById(R.id.widget1label)).getText().toString();
        // The label must hold a non-empty quote wrapped in double quotes. On failure the label
        // text is shown as the message.
        assertTrue(quote, quote.startsWith("\"") && quote.endsWith("\"") && quote.length() > 2);
        // The update stores a positive value under "lastappwidget" plus the widget id.
        assertTrue(prefs.getLong("lastappwidget" + id, -1) > 0);
    }
}
