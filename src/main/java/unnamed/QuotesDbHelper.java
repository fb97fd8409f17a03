/*
 * Creates the quotes database schema and fills it from a bundled text asset the first time
 * SQLiteOpenHelper opens the database. createDatabase forces that open. onCreate makes the quotes
 * and cats tables, then calls seed, which adds one category row with cat_id 0 and one quotes row
 * per non-blank line. onUpgrade drops both tables and rebuilds them, so a version increase
 * discards bookmarks and restores the seeded content.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens quotes.db and, on first use, creates its tables and fills "quotes" from the asset
 * quotes.txt: one quote a line, the author after a tab where there is one.
 */
public class QuotesDbHelper extends SQLiteOpenHelper {

    private static final String SEED_ASSET = "quotes.txt";
    private static final String CATEGORY_NAME = "Success Quotes";

    private final Context context;

    public QuotesDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
    }

    /**
     * Creates and seeds the database when it does not exist yet.
     */
    public void createDatabase() {
        // The returned database is not kept. The call matters only because it runs onCreate or
        // onUpgrade when needed.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE quotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, quote TEXT NOT NULL, "
                + "author TEXT, bookmark INTEGER NOT NULL DEFAULT 0, cat_id INTEGER NOT NULL DEFAULT 0, "
                + "sms_cat_name TEXT, post_id INTEGER, sms_update_time INTEGER)");
        db.execSQL("CREATE TABLE cats (_id INTEGER PRIMARY KEY AUTOINCREMENT, cat_id INTEGER, "
                + "sms_cat_name TEXT)");
        try {
            // onCreate runs inside SQLiteOpenHelper's transaction. Throwing here rolls back the
            // new tables, so creation is tried again on the next open.
            seed(db);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SEED_ASSET, e);
        }
    }

    private void seed(SQLiteDatabase db) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(SEED_ASSET), "UTF-8"));
        try {
            ContentValues category = new ContentValues();
            category.put("cat_id", 0);
            category.put("sms_cat_name", CATEGORY_NAME);
            db.insert("cats", null, category);

            int line = 0;
            String text;
            while ((text = reader.readLine()) != null) {
                // Blank lines are skipped before line is incremented, so post_id counts only real
                // quotes. With a blank second line, the third line gets post_id 2.
                if (text.trim().length() == 0) {
                    continue;
                }
                line++;
                // The limit of 2 splits at the first tab only, so any later tabs stay in the
                // author text. A line with no tab gets a null author.
                String[] parts = text.split("\t", 2);
                ContentValues values = new ContentValues();
                values.put("quote", parts[0].trim());
                values.put("author", parts.length > 1 ? parts[1].trim() : null);
                values.put("bookmark", 0);
                values.put("cat_id", 0);
                values.put("sms_cat_name", CATEGORY_NAME);
                values.put("post_id", line);
                // Later lines count as newer, so search lists them first.
                values.put("sms_update_time", line);
                db.insert("quotes", null, values);
            }
        } finally {
            reader.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS quotes");
        db.execSQL("DROP TABLE IF EXISTS cats");
        onCreate(db);
    }
}
