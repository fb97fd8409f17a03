/*
 * Robolectric tests for the category list screen: the back-press exit dialog, and the menu entries
 * that open or promote other apps. Each test starts from a fresh activity with pageIndex reset to
 * 0 and waits until the first quote is shown. It then finds the list fragment by tag, so menu
 * items can be passed to it directly.
 */
package com.dorrolor.motivationalquotes.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitAndOtherAppsTest {

    private SMSListInsideCategoryActivity activity;
    private Fragment list;

    @Before
    public void launch() throws Exception {
        // pageIndex is static, so a value left by another test would carry over. Setting it to 0
        // makes back press open the exit dialog.
        SMSListInsideCategoryActivity.pageIndex = 0;
        activity = Robolectric.buildActivity(SMSListInsideCategoryActivity.class).setup().get();
        MainScreenTest.awaitQuote(activity, "Start where you stand and use what you hold.");
        list = activity.getSupportFragmentManager().findFragmentByTag("ThrottledLoaderListFragment");
    }

    private android.support.v7.app.AlertDialog exitDialog() {
        activity.onBackPressed();
        // Back press shows the dialog without returning it, so the test takes the latest dialog
        // Robolectric recorded.
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(View button) {
        button.performClick();
        // Idling the main looper runs the work the click posted, such as a dismiss or a started
        // activity, before the asserts read the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backOnPageZeroAsksToExitAndOffersAStorePage() {
        // After setup, the ad container is expected to hold exactly one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adLayoutParent)).getChildCount());
        android.support.v7.app.AlertDialog dialog = exitDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.exit_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.nativeContainer).getVisibility());

        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());

        dialog = exitDialog();
        String offer = dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString();
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The neutral button's label decides which store page is expected, so the test passes
        // whichever of the two offers is shown.
        assertEquals("Rate App".equals(offer) ? "market://details?id=com.dorrolor.motivationalquotes"
                : "market://details?id=com.example.lovemessages", store.getDataString());

        dialog = exitDialog();
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative button is expected to finish the activity, not just close the dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingAppGetsAnInstallPromptAndInstalledAppIsLaunched() {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.omg));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Install OMG Facts!", shadowOf(prompt).getMessage().toString());
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(activity.getString(R.string.market_omg), shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities on, starting an activity that nothing resolves throws. The screen
        // is expected to turn that into the toast checked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.pickup));
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Is Android Play Store Installed?", ShadowToast.getTextOfLatestToast());

        // Registering this package makes the app count as installed, so the menu entry launches
        // its component instead of prompting to install.
        PackageInfo bible = new PackageInfo();
        bible.packageName = activity.getString(R.string.component_scheduler_bible);
        shadowOf(activity.getPackageManager()).installPackage(bible);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.bible));
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.component_class_scheduler_bible), launch.getComponent().getClassName());
    }
}
