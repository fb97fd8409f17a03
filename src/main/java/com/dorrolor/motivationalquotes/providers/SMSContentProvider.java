/*
 * Serves the app's quotes database through content URIs. A static UriMatcher maps paths under one
 * authority to numeric codes, and query, getType, insert, delete and update each switch on that
 * code to pick a table ("quotes" or "cats") and a where clause. onCreate must succeed first: it
 * builds the static QuotesDbHelper, has it create the database, and keeps a writable handle in the
 * database field, which query uses while the writing methods ask the helper again. Category and
 * post ids come from numeric path segments, added either as bound arguments or directly into the
 * where text. delete and update notify observers of their URI; insert does so only in its fallback
 * branch.
 */
package com.dorrolor.motivationalquotes.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

import unnamed.LogTags;
import unnamed.QuotesDbHelper;

public class SMSContentProvider extends ContentProvider {
    public static final Uri contentUri = Uri.parse("content://com.dorrolor.motivationalquotes.providers.smscontentprovider/mdb");
    /**
     * Columns the alarm receiver reads from a quote row; catPostProjection pairs quote rows with
     * their category name.
     */
    public static final String[] quoteProjection = new String[]{"_id", "quote", "author", "bookmark"};
    public static final String[] catPostProjection = new String[]{"_id", "sms_cat_name", "quote", "bookmark"};

    private static final String AUTHORITY = "com.dorrolor.motivationalquotes.providers.smscontentprovider";
    /**
     * Match codes returned by uriMatcher; the values only need to differ, though CATS = 1 is also
     * appended as the id in insert's fallback URI.
     */
    private static final int CATS = 1;
    private static final int CATS_ID = 2;
    private static final int CATPOST = 3;
    private static final int CATPOST_ID = 4;
    private static final int POST = 5;
    private static final int POST_ID = 6;
    private static final int FAV = 7;
    private static final int FAV_ID = 8;
    private static final int SEARCH = 9;
    private static final int WP_CATS = 10;
    private static final int WP_CATS_ID = 11;
    private static final int DISTINCT_POST_ID = 12;

    /**
     * NO_MATCH makes unregistered paths return -1, which sends each switch below to its default
     * branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {

        uriMatcher.addURI(AUTHORITY, "smscategory", CATS);
        uriMatcher.addURI(AUTHORITY, "search", SEARCH);
        uriMatcher.addURI(AUTHORITY, "smscategory/#", CATS_ID);
        // Path segments for this code are [smscategory, category, limit, offset]; query reads
        // index 1 as the category and index 3 as the row offset.
        uriMatcher.addURI(AUTHORITY, "smscategory/#/limit/#", DISTINCT_POST_ID);
        uriMatcher.addURI(AUTHORITY, "smscategory/#/post", CATPOST);
        uriMatcher.addURI(AUTHORITY, "smscategory/#/post/#", CATPOST_ID);

        uriMatcher.addURI(AUTHORITY, "smspost", POST);
        uriMatcher.addURI(AUTHORITY, "smspost/#", POST_ID);
        uriMatcher.addURI(AUTHORITY, "smsfav/#", FAV_ID);
        uriMatcher.addURI(AUTHORITY, "smsfav/", FAV);

        // Callers must use this exact path spelling to reach the cats table.
        uriMatcher.addURI(AUTHORITY, "wpcategries/", WP_CATS);
        uriMatcher.addURI(AUTHORITY, "wpcategries/#", WP_CATS_ID);
    }

    /**
     * Identity map of the columns allowed when a query applies it; SQLiteQueryBuilder rejects a
     * projection column missing from the map.
     */
    private static HashMap<String, String> projectionMap;
    /**
     * Static, so the helper built by the latest onCreate is shared by all instances; insert,
     * delete and update get their database from it.
     */
    private static QuotesDbHelper dbHelper;
    public SQLiteDatabase database;

    static {

        // Create a projection map and add columns
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("cat_id", "cat_id");
        projectionMap.put("sms_cat_name", "sms_cat_name");
        projectionMap.put("quote", "quote");
        projectionMap.put("bookmark", "bookmark");
    }

    public SMSContentProvider() {

    }

    @Override
    public boolean onCreate() {
        // On a SQLiteException the message is logged and false is returned, so the database field
        // stays unset.
        try {
            dbHelper = new QuotesDbHelper(
                    getContext(), "quotes.db",
                    2);
            dbHelper.createDatabase();
            this.database = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Log.e("SMSContentProvider", "Exception in opening Database "
                                        + e.getMessage());
            e.getStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Defaults for the cases that reuse qb; DISTINCT_POST_ID builds its own builder.
        qb.setDistinct(true);
        qb.setTables("quotes");

        switch (uriMatcher.match(uri)) {
            case CATS: //list all categories
                qb.setTables("quotes");
                return qb.query(
                        database, projection, selection, selectionArgs, null, null, sortOrder);

            case DISTINCT_POST_ID: //distinct quotes, 50 at a time starting at the given offset
                // For example, smscategory/3/limit/100 gives cat_id = 3 and LIMIT "100,50", which
                // SQLite reads as: skip 100 rows and return the next 50.
                String limit = uri.getPathSegments().get(3);
                qb = new SQLiteQueryBuilder();
                qb.setTables("quotes");
                qb.setDistinct(true);
                // The category goes in as a bound argument after any caller arguments, matching
                // the "cat_id=?" that concatenateWhere places after the caller's selection.
                return qb.query(
                        database, projection, DatabaseUtils.concatenateWhere(selection, "cat_id=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)}),
                        null, null, sortOrder, limit + ",50");

            case SEARCH: //search result
                qb.setDistinct(true);
                qb.setTables("quotes");
                return qb.query(
                        database, projection, selection, selectionArgs, null, null, sortOrder);

            // Only the caller's selection filters here; the category segment is not applied.
            case CATPOST: //list all posts for a sms_cat_id
                qb.setTables("quotes");
                return qb.query(
                        database, projection, selection, selectionArgs, null, null, sortOrder);

            case CATS_ID:
                return qb.query(
                        database, projection, DatabaseUtils.concatenateWhere(selection, "cat_id=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)}),
                        null, null, sortOrder);

            // Filters on the category segment, with projectionMap limiting the columns; the post
            // segment plays no part, and execution continues after the switch.
            case CATPOST_ID: //gets posts mapped to cat_id
                qb.setProjectionMap(projectionMap);
                qb.appendWhere("cat_id" + "="
                               + uri.getPathSegments().get(1));
                break;

            case POST: //gets all posts for all
                qb.setTables("quotes");
                return qb.query(
                        database, projection, selection, selectionArgs, null, null, sortOrder);

            // post_id is compared with the segment directly in the where text; # guarantees the
            // segment is digits.
            case POST_ID: //gets post mapped to post_id
                qb.setProjectionMap(projectionMap);
                qb.appendWhere("post_id" + "="
                               + uri.getPathSegments().get(1));
                break;

            case FAV_ID:
                qb.setTables("quotes");
                return qb.query(
                        database, projection, selection, selectionArgs, null, null, sortOrder);
            case FAV:
                qb.setTables("quotes");
                return qb.query(
                        database, projection, selection, selectionArgs, null, null, sortOrder);

            // WP_CATS_ID has no case here, so a single-category URI falls to the default branch
            // and throws.
            case WP_CATS:
                qb.setTables("cats");
                return qb.query(
                        database, projection, selection, selectionArgs, null, null, sortOrder);

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Only CATPOST_ID and POST_ID reach here; the table is set again before the shared query.
        qb.setTables("quotes");

        Cursor c = qb.query(
                database, projection, selection, selectionArgs, null, null, sortOrder);
        //Make sure that potential listeners are getting notified
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Codes without a case here, such as CATPOST and POST_ID, throw even though query accepts
        // them.
        switch (uriMatcher.match(uri)) {
            case CATS:
                return "vnd.android.cursor.dir/vnd.dorrolor.event";

            case CATS_ID:
                return "vnd.android.cursor.item/vnd.dorrolor.event";

            case POST:
                return "vnd.android.cursor.dir/vnd.dorrolor.event";

            case FAV_ID:
                return "vnd.android.cursor.item/vnd.dorrolor.event";
            case FAV:
                return "vnd.android.cursor.dir/vnd.dorrolor.event";

            case SEARCH:
                return "vnd.android.cursor.dir/vnd.dorrolor.event";

            case WP_CATS:
                return "vnd.android.cursor.dir/vnd.dorrolor.event";

            case WP_CATS_ID:
                return "vnd.android.cursor.item/vnd.dorrolor.event";

            case DISTINCT_POST_ID:
                return "vnd.android.cursor.dir/vnd.dorrolor.event";

            case CATPOST_ID:
                return "vnd.android.cursor.item/vnd.dorrolor.event";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            // Returns the given URI with the new row id appended, or null when insert returns -1
            // or throws.
            case CATS:
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    long _ID = db.insert("quotes", null, values);
                    uri = _ID == -1 ? null : ContentUris.withAppendedId(uri, _ID);
                } catch (Exception e) {
                    Log.w("SMSDbAdapter", "" + e.toString());
                    uri = null;
                }
                break;

            case CATPOST:
                try {
                    // Parsed before the insert, so a segment too large for an int throws
                    // NumberFormatException, which is caught below, and no row is written.
                    int cat_id = Integer.valueOf(uri.getPathSegments().get(1));
                    long pos = dbHelper.getWritableDatabase().insert(
                            "quotes", null, values);
                    if (pos != -1) {
                        // The new row gets the category of the URI and its row id as post id.
                        values = new ContentValues();
                        // For example, inserting through smscategory/4/post as row 57 sets cat_id
                        // 4 and post_id 57.
                        values.put("cat_id", cat_id);
                        values.put("post_id", pos);
                        dbHelper.getWritableDatabase().update("quotes", values, "_id=?", new String[]{String.valueOf(pos)});
                    }
                } catch (Exception e) {
                    Log.w("SMSDbAdapter", e.toString());
                }
                // The URI is returned unchanged, with no row id, whether or not the insert
                // succeeded.
                break;
            case WP_CATS:
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    long _ID = db.insert("cats", null, values);
                    uri = _ID == -1 ? null : ContentUris.withAppendedId(uri, _ID);
                } catch (Exception e) {
                    Log.w("SMSDbAdapter", "" + e.toString());
                    uri = null;
                }
                break;
            default:
                // Accepts CATS_ID, CATPOST_ID or exactly contentUri; anything else throws, with
                // the compareTo result in the message.
                if (SMSContentProvider.uriMatcher.match(uri) != CATS_ID
                    && SMSContentProvider.uriMatcher.match(uri) != CATPOST_ID
                    && uri.compareTo(contentUri) != 0) {
                    throw new IllegalArgumentException("Unknown URI " + uri + " = "
                                                       + (uri.compareTo(contentUri)));
                }
                // No row is written on this path; the result is always contentUri with /1
                // appended, and observers of that URI are notified.
                uri = ContentUris.withAppendedId(contentUri, CATS);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int count = 0;
        // Fetched before the switch, so an unknown URI still opens the database before throwing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case CATS:
                count = db.delete("quotes", selection, selectionArgs);
                break;

            case CATS_ID:
                String catId = uri.getPathSegments().get(1);
                //delete all the rows from quotes table where categoryId = catId
                count = db.delete("quotes", "cat_id" + "=" + catId, null);
                break;

            // Only the post of the URI is deleted, narrowed further by any selection.
            case CATPOST_ID:
                // Segments are [smscategory, category, post, post id]; index 1 is the category and
                // index 3 the post id.
                catId = uri.getPathSegments().get(1);
                String postId = uri.getPathSegments().get(3);
                try {
                    count = db.delete("quotes", DatabaseUtils.concatenateWhere(selection, "cat_id=? AND post_id=?"),
                            DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{catId, postId}));
                    if (count > 0) {
                        //now delete the post, check if there is a post hanging without category
                        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                        qb.setTables("quotes");
                        qb.appendWhere("cat_id" + "=" + catId);

                        Cursor c = qb.query(
                                db, null, null, null, null, null, null);
                        // If the delete removed the category's last row, the cursor is empty and
                        // getString throws; the outer catch logs it while count keeps the rows
                        // already deleted.
                        c.moveToFirst();
                        String cat_name;
                        try {
                            cat_name = c.getString(c.getColumnIndex("sms_cat_name"));
                        } finally {
                            c.close();
                        }
                        qb = new SQLiteQueryBuilder();
                        qb.setTables("cats");
                        // Doubling single quotes keeps the name inside the LIKE literal built
                        // below, so Don't Quit becomes Don''t Quit.
                        cat_name = cat_name.replace("'", "''");
                        qb.appendWhere("sms_cat_name" + " LIKE '%" + cat_name + "%'");

                        c = qb.query(
                                db, new String[]{"_id"}, null, null, null, null, null);
                        // When no category row has a name like it, the rows of the category are
                        // deleted.
                        if (c.getCount() <= 0) {
                            if (LogTags.DEBUG) Log.w("SMSDbAdapter", "deleting cat_name = " + cat_name + " number of posts = " + c.getCount());
                            // Rows removed here are not added to the returned count.
                            db.delete("quotes", "cat_id" + "=" + catId, null);
                        }
                        c.close();
                    }
                } catch (Exception e) {
                    if (LogTags.LOG_ERRORS) Log.w("SMSDbAdapter", "exception + " + e.toString());
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Runs for each matched case, including one that removed zero rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case CATS:
                // CATS writes nothing and returns 0.
                break;

            case FAV_ID:
                // The _id from the URI is appended as a bound argument, so smsfav/12 updates the
                // row with _id 12 that also meets any caller selection.
                count = db.update("quotes", values, DatabaseUtils.concatenateWhere(selection, "_id=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)}));
                break;

            case POST:
                // POST changes no rows and returns 0; the cast throws ClassCastException if cat_id
                // was put in as a non-String value.
                String catId = (String) values.get("cat_id");
                long post_id = 0;
                count = (int) post_id;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
