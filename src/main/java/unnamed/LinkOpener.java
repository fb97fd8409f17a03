package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.util.Log;

/**
 * Opens a link in the browser.
 */
public class LinkOpener {

    /**
     * @param source the name the browser files the link under, so links from the same source share
     *               one window
     */
    public static void open(Context context, Uri uri, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(LogTags.TAG, "No browser for " + uri);
        }
    }
}
