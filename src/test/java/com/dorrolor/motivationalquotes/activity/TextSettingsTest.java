/*
 * Tests for the text settings screen, opened through the main screen's menu. open() launches the
 * main screen, triggers the textSettings item and builds the settings activity from the intent it
 * starts. click() calls a preference's click listener directly and returns the dialog that opened.
 * Each test checks what the dialog writes to the default SharedPreferences, and that a newly built
 * showQuoteActivity reads it at creation.
 */
package com.dorrolor.motivationalquotes.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextSettingsTest {

    private SmsTextSizePreference settings;
    private SharedPreferences prefs;

    @Before
    public void open() {
        SMSListInsideCategoryActivity main = Robolectric.buildActivity(SMSListInsideCategoryActivity.class).setup().get();
        MainScreenTest.menu(main).performIdentifierAction(R.id.textSettings, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SmsTextSizePreference.class.getName(), started.getComponent().getClassName());
        settings = Robolectric.buildActivity(SmsTextSizePreference.class, started).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(settings);
    }

    private AlertDialog click(String key) {
        Preference preference = settings.findPreference(key);
        // Calls the listener directly instead of tapping a list row. A key with no listener would
        // fail here with a null pointer.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sizeDialogStoresProgressPlus15AndDefaultResetsAllThree() {
        // A stored size of 30 shows as progress 15, so progress = size - 15. Moving the bar to 10
        // therefore reads 25.
        prefs.edit().putInt("textSize", 30).commit();
        AlertDialog dialog = click("textSize");
        TextView label = dialog.findViewById(R.id.textSizeView);
        SeekBar bar = dialog.findViewById(R.id.your_dialog_seekbar);
        assertEquals("Text Size is: 30", label.getText().toString());
        assertEquals(15, bar.getProgress());
        bar.setProgress(10);
        assertEquals("Text Size is: 25", label.getText().toString());
        // The button saves the size and closes the dialog.
        dialog.findViewById(R.id.your_dialog_button).performClick();
        assertEquals(25, prefs.getInt("textSize", -1));
        assertFalse(dialog.isShowing());

        // A quote screen built afterwards applies the stored size, 25.
        showQuoteActivity quoteScreen = Robolectric.buildActivity(showQuoteActivity.class).setup().get();
        assertEquals(25f, ((TextView) quoteScreen.findViewById(R.id.quoteText)).getTextSize(), 0.01f);

        // "default" resets all three settings: dark grey text, background rgb(214, 228, 225) and
        // size 20. It also shows a toast.
        click("default");
        assertEquals(Color.DKGRAY, prefs.getInt("textColor", 0));
        assertEquals(Color.rgb(214, 228, 225), prefs.getInt("backgroundColor", 0));
        assertEquals(20, prefs.getInt("textSize", 0));
        assertEquals("Default Set!", ShadowToast.getTextOfLatestToast());
        // A fresh quote screen paints its layout background with the reset colour.
        quoteScreen = Robolectric.buildActivity(showQuoteActivity.class).setup().get();
        assertEquals(Color.rgb(214, 228, 225),
                ((ColorDrawable) quoteScreen.findViewById(R.id.quoteLayout).getBackground()).getColor());
    }

    @Test
    public void colourPickerStoresThePickedColourAndResetsToDarkGrey() {
        AlertDialog picker = click("textColor");
        // The swatch row is the second child of the sample text's parent. Tapping the third swatch
        // stores rgb(183, 28, 28) and closes the picker.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) findText(picker.getWindow().getDecorView(), "Sample quote text").getParent()).getChildAt(1);
        swatches.getChildAt(2).performClick();
        assertEquals(Color.rgb(183, 28, 28), prefs.getInt("textColor", 0));
        assertFalse(picker.isShowing());

        showQuoteActivity quoteScreen = Robolectric.buildActivity(showQuoteActivity.class).setup().get();
        assertEquals(Color.rgb(183, 28, 28), ((TextView) quoteScreen.findViewById(R.id.quoteText)).getCurrentTextColor());

        // Reopened, the picker draws its sample in the stored colour.
        picker = click("textColor");
        assertEquals(Color.rgb(183, 28, 28), ((TextView) findText(picker.getWindow().getDecorView(), "Sample quote text")).getCurrentTextColor());
        // The neutral button resets the colour to dark grey. The looper is idled so any work the
        // click posts finishes before the preference is read.
        picker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.DKGRAY, prefs.getInt("textColor", 0));
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, or null if there
     * is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
