package com.dorrolor.motivationalquotes.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handler for the Alarm that starts MQWidgetUpdateActivity
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * onReceive the alarm starts MQWidgetUpdateActivity
     * and passes the widget id and its update interval
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {

		/* Retrieve the widget id from the intent */
        Intent serviceIntent = new Intent(context, MQWidgetUpdateActivity.class);
        intent.getExtras();

        // The id and the interval both travel under keys built from "appwidget", the same scheme
        // WidgetConfig uses; -1 marks a missing value.
        int widgetId = intent.getIntExtra("appwidget", -1);
        long interval = intent.getLongExtra("appwidget" + widgetId, -1);
        serviceIntent.putExtra("appwidget", widgetId);
        serviceIntent.putExtra("appwidget" + widgetId, interval);

        // startService is needed because MQWidgetUpdateActivity is an IntentService, not an
        // Activity.
        context.startService(serviceIntent);

    }
}
