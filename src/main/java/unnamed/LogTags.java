package unnamed;

import android.text.Html;

/**
 * Log tag and log switches shared by the app, and the text clean-up used wherever a quote is shown.
 */
public class LogTags {

    public static final String TAG = "MotivationalQuotes";

    public static final boolean DEBUG = false;

    public static final boolean LOG_ERRORS = true;

    public static boolean hasExtendedLevel = false;

    /**
     * Turns quote text that may hold HTML tags and entities into the text a reader sees, e.g.
     * "Be &amp; <b>stay</b>" gives "Be & stay".
     */
    public static String htmlToPlainText(String html) {
        return Html.fromHtml(html).toString().trim();
    }
}
