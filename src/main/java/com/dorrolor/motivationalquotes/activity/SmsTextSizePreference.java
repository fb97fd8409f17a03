/*
 * Builds a settings screen from the sms_text_prefs resource where the user picks a text color or
 * text size, or resets them, with values stored in the default shared preferences under
 * "textColor", "textSize" and "backgroundColor". Color picking is handed to ColorPickerDialog,
 * which reports back through this activity's listener methods. Text size is chosen in an
 * AlertDialog with a seek bar whose progress sits 15 below the stored size. The dialog and its
 * views live in fields so the OK button, the seek bar listener and onStop all reach the same
 * instances.
 */
package com.dorrolor.motivationalquotes.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.motivationalquotes.R;

import unnamed.ColorPickerDialog;

public class SmsTextSizePreference extends PreferenceActivity implements ColorPickerDialog.ColorPickerListener {

    /**
     * Assigned in onCreate before any listener is registered, and every handler below reads or
     * writes through it.
     */
    SharedPreferences prefs;
    /**
     * Replaced with a new dialog on each click of the size preference; the OK button and onStop
     * dismiss it only while it is showing.
     */
    AlertDialog sizeDialog;
    TextView sizeText;
    SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.sms_text_prefs);
        if (getIntent().getExtras().containsKey("PREF_FILE_KEY")) {
             getIntent().getExtras().getString("PREF_FILE_KEY");
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // These keys name entries declared in the sms_text_prefs resource.
        Preference textColor = findPreference("textColor");
        Preference def = findPreference("default");
        Preference textSize = findPreference("textSize");
        textColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Create a new instance of ColorPickerDialog and show it
                int color = prefs.getInt("textColor", Color.DKGRAY);
                // The stored color is the starting value and dark gray the default; a picked color
                // returns through onColorChanged and a reset through onReset.
                new ColorPickerDialog(SmsTextSizePreference.this, color,Color.DKGRAY,SmsTextSizePreference.this).show();
                return true;
            }
        });
        def.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SharedPreferences.Editor editor = prefs.edit();
                // Also resets the background color, which this screen offers no other way to
                // change.
                editor.putInt("textColor", Color.DKGRAY);
                editor.putInt("backgroundColor", Color.rgb(214, 228, 225));
                editor.putInt("textSize", 20);
                // commit writes synchronously, so the defaults are stored before the toast
                // appears.
                editor.commit();
                Toast.makeText(SmsTextSizePreference.this,"Default Set!",Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        textSize.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                LayoutInflater inflater = LayoutInflater.from(SmsTextSizePreference.this);
                View layout = inflater.inflate(R.layout.sms_text_size_seek_bar, (ViewGroup) findViewById(R.id.seekbar_parent));
                // Creating alert Dialog with one Button
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SmsTextSizePreference.this)
                        .setView(layout)
                        .setTitle("Choose text size!");

                //Creating an alert dialog
                sizeDialog = alertDialogBuilder.create();
                sizeDialog.show();
                final Button ok = (Button) layout.findViewById(R.id.your_dialog_button);
                sizeText = (TextView) layout.findViewById(R.id.textSizeView);
                // Falls back to 20 when the key is unset, and also when a negative value was
                // stored.
                int size = prefs.getInt("textSize", 20);
                if(size < 0){
                    size = 20;
                }
                sizeText.setText("Text Size is: "+size);
                sizeText.setTextSize(size);
                seekBar = (SeekBar) layout.findViewById(R.id.your_dialog_seekbar);
                // the seek bar starts at a text size of 15
                seekBar.setProgress(size-15);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reverses the offset, so progress 5 saves a size of 20; nothing is saved
                        // until OK is pressed.
                        prefs.edit().putInt("textSize", seekBar.getProgress() + 15).commit();
                        if (sizeDialog != null && sizeDialog.isShowing()) {
                            sizeDialog.dismiss();
                        }
                    }
                });
                SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Same 15 offset, used only for the live preview: progress 0 shows size
                        // 15.
                        progress = progress + 15;
                        sizeText.setText("Text Size is: " + progress);
                        // With a single argument, setTextSize treats the value as scaled pixels.
                        sizeText.setTextSize(progress);
                    }
                };
                seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
                return true;
            }
        });
    }

    @Override
    public void onReset(ColorPickerDialog dialog) {
        // Stores the same dark gray the default preference uses.
        prefs.edit().putInt("textColor",Color.DKGRAY).commit();
    }

    @Override
    public void onDismiss(ColorPickerDialog dialog) {
        // nothing to do
    }

    @Override
    public void onColorChanged(ColorPickerDialog dialog, int color) {
        // Logs the color as hex, so opaque red 0xFFFF0000 prints as "ffff0000".
        Log.w(logTag,"in color changed = "+Integer.toHexString(color));
        prefs.edit().putInt("textColor", color).commit();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Closes a size dialog left open when the activity is no longer visible.
        if (sizeDialog != null && sizeDialog.isShowing()) {
            sizeDialog.dismiss();
        }
    }

    /**
     * Set by the field initializer at construction, so it holds a value before any callback can
     * log with it.
     */
    private String logTag = "preferences";
}
