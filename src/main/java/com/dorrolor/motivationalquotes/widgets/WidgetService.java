package com.dorrolor.motivationalquotes.widgets;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

/**
 * WidgetService extends {@link IntentService} and handles its
 * requests on a worker thread.
 */
public class WidgetService extends IntentService {

    public WidgetService() {
        // The name passed to super is the name of the IntentService worker thread.
        super("WidgetService");
    }

    /**
     * Looks up the widget component, the widget manager and a pending intent
     * for this service without using them.
     *
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ComponentName cn = new ComponentName(this, MQAppWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // The pending intent targets this service with request code 0 and no flags.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, WidgetService.class), 0);

    }
}
