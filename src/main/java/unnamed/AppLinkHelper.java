package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of one of the apps in AppCategory.
 */
public class AppLinkHelper {

    public static void rateApp(Context context, AppCategory.Category category) {
        openAppPage(context, category);
    }

    /**
     * Tries the store app first and falls back to the store's web page.
     */
    public static void openAppPage(Context context, AppCategory.Category category) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + category.packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + category.packageName)));
        }
    }
}
