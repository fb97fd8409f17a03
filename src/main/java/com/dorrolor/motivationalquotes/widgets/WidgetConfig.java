/*
 * Configuration screen shown when a quote widget is placed. It reads the widget id from the
 * launching intent and leaves a canceled result until the user picks a refresh interval from a
 * dialog. The choice is saved in the default SharedPreferences as "appwidget"+widgetId, where
 * MQWidgetUpdateActivity reads it. A repeating alarm then broadcasts to AlarmReceiver, and the
 * activity returns RESULT_OK with the widget id.
 */
package com.dorrolor.motivationalquotes.widgets;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.R;

import java.util.Calendar;

public class WidgetConfig extends AppCompatActivity {


    TextView configTextView;
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id extra.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default intent result in order to quit Activity.
        setResult(Activity.RESULT_CANCELED);

        // Inflate this Activity.
        setContentView(R.layout.widget_config);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Widget Config");

        // Tapping this text opens the interval dialog, and that dialog is the only path that sets
        // a successful result.
        configTextView = (TextView) findViewById(R.id.textViewConfig);
        configTextView.setOnClickListener(clickListener);

        // Obtain widget id from Intent.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If no id was given, then finish Activity.
        if (AppWidgetManager.INVALID_APPWIDGET_ID == widgetId) {
            // With no widget to configure, the activity closes with the canceled result set above.
            finish();
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // Each item's index is the which value that toIntervalMillis maps to milliseconds, so
            // the order of this list must match the switch cases.
            final CharSequence[] items = {"15min", "30min", "1hr", "2hr", "3hr", "6hr", "12hr", " 24hr"};

            // Creating and Building the Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(WidgetConfig.this);
            builder.setTitle("Make your selection");
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    final Context context = WidgetConfig.this;

                    Intent intent = new Intent(context, AlarmReceiver.class);
                    intent.putExtra("appwidget", widgetId);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    // The interval is saved before the alarm is scheduled, so the first update
                    // pass already reads the new value for this widget.
                    editor.putLong("appwidget" + widgetId, toIntervalMillis(which)).apply();

                    intent.putExtra("appwidget" + widgetId, toIntervalMillis(which));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Calendar cal = Calendar.getInstance();

                    cal.add(Calendar.SECOND, 10);
                    // The first refresh comes 10 s from now, then one each chosen interval.
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // RTC alarms do not wake the device; they are delivered when it next wakes.
                    // The widget id is the request code, so each widget keeps its own alarm, and
                    // choosing again replaces the earlier alarm for the same widget.
                    alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), toIntervalMillis(which),
                            PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

                    final Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    // Together with the id extra, this tells the widget host that setup succeeded,
                    // so the widget stays placed.
                    setResult(RESULT_OK, resultValue);
                    finish();

                }

            });
            builder.create().show();
        }
    };

    // get the interval time in mill
    private static long toIntervalMillis(int which) {
        // Any which outside 0 to 7 falls back to 12 hours. Example: which = 4 gives 3 × 3,600,000
        // = 10,800,000 ms.
        long interval = AlarmManager.INTERVAL_HALF_DAY;
        switch (which) {
            case 0:
                interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;  // 15min
                break;
            case 1:
                interval = AlarmManager.INTERVAL_HALF_HOUR;  // 30min
                break;
            case 2:
                interval = AlarmManager.INTERVAL_HOUR;  // 1hr
                break;
            case 3:
                interval = AlarmManager.INTERVAL_HOUR * 2;  // 2hr
                break;
            case 4:
                interval = AlarmManager.INTERVAL_HOUR * 3;  // 3hr
                break;
            case 5:
                interval = AlarmManager.INTERVAL_HOUR * 6;  // 6hr
                break;
            case 6:
                interval = AlarmManager.INTERVAL_HALF_DAY;  // 12hr
                break;
            case 7:
                interval = AlarmManager.INTERVAL_DAY;   // 24hr
                break;
        }

        return interval;
    }

}
