/*
 * Tests the quotes content provider directly through the application's resolver. The URI path
 * picks the data: smscategory/<category> gives all of a category's rows, /limit/<offset> a page of
 * 50 from that offset, and /post an insert or delete. search and smsfav read or flag single
 * quotes, and wpcategries holds category names. A path the provider does not know must throw
 * IllegalArgumentException for query, update, delete and insert. The counts assume category 0
 * starts each test with its 122 seeded rows.
 */
package com.dorrolor.motivationalquotes.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SMSContentProviderTest {

    private static final String BASE = "content://com.dorrolor.motivationalquotes.providers.smscontentprovider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * A call with no arguments passes an empty varargs array, which is sent as null selection
     * arguments.
     */
    private Cursor query(String path, String selection, String... args) {
        return resolver.query(Uri.parse(BASE + path), SMSContentProvider.quoteProjection, selection,
                args.length == 0 ? null : args, null);
    }

    /**
     * Reads the quote of the first row and closes the cursor. The cursor must not be empty.
     */
    private static String firstQuote(Cursor c) {
        c.moveToFirst();
        String quote = c.getString(c.getColumnIndex("quote"));
        c.close();
        return quote;
    }

    @Test
    public void pagesHoldFiftyRowsFromTheOffset() {
        // The number after limit is a row offset. Offset 0 gives a full page of 50, and offset 100
        // leaves 122 - 100 = 22. Offset 50 starts at the first quote of the second page.
        assertEquals(122, query("smscategory/0", null).getCount());
        assertEquals(50, query("smscategory/0/limit/0", null).getCount());
        assertEquals(22, query("smscategory/0/limit/100", null).getCount());
        assertEquals("A run done slowly still counts as a run.", firstQuote(query("smscategory/0/limit/50", null)));
    }

    @Test
    public void searchFavouritesAndInsertsUseTheirTables() {
        assertEquals("Tired legs still carry you home if you let them.",
                firstQuote(query("search", "quote LIKE ?", "%tired legs%")));

        // The _id found by search is the key for smsfav/<id>. The update must report exactly one
        // changed row, and the quote must then show under bookmark=1.
        Cursor row = query("search", "quote LIKE ?", "%tired legs%");
        row.moveToFirst();
        int id = row.getInt(0);
        row.close();
        ContentValues bookmark = new ContentValues();
        bookmark.put("bookmark", 1);
        assertEquals(1, resolver.update(Uri.parse(BASE + "smsfav/" + id), bookmark, null, null));
        assertEquals("Tired legs still carry you home if you let them.", firstQuote(query("smsfav", "bookmark=1")));

        ContentValues quote = new ContentValues();
        quote.put("quote", "A freshly added line.");
        // A quote inserted through smscategory must be found by search.
        resolver.insert(Uri.parse(BASE + "smscategory"), quote);
        assertEquals(1, query("search", "quote = ?", "A freshly added line.").getCount());

        ContentValues category = new ContentValues();
        category.put("sms_cat_name", "Pictures");
        resolver.insert(Uri.parse(BASE + "wpcategries"), category);
        // Sorting by _id DESC puts the newly inserted category name first.
        Cursor cats = resolver.query(Uri.parse(BASE + "wpcategries"), new String[]{"sms_cat_name"}, null, null, "_id DESC");
        cats.moveToFirst();
        assertEquals("Pictures", cats.getString(0));
        cats.close();
    }

    @Test
    public void categoryUrisKeepToTheirCategoryAndPost() {
        ContentValues quote = new ContentValues();
        quote.put("quote", "Filed under another category.");
        // Inserting through smscategory/1/post files the quote under category 1. Category 1 then
        // has exactly one row, and category 0 keeps its 122.
        resolver.insert(Uri.parse(BASE + "smscategory/1/post"), quote);
        assertEquals("Filed under another category.", firstQuote(query("smscategory/1", null)));
        assertEquals(1, query("smscategory/1/limit/0", null).getCount());
        assertEquals(122, query("smscategory/0", null).getCount());

        // The post path deletes exactly one row, leaving 121 in category 0.
        assertEquals(1, resolver.delete(Uri.parse(BASE + "smscategory/0/post/5"), null, null));
        assertEquals(121, query("smscategory/0", null).getCount());
    }

    @Test
    public void deleteByCategoryCountsTheRowsAndUnknownUrisThrow() {
        // Deleting a whole category returns the number of rows removed, 122, and leaves none.
        assertEquals(122, resolver.delete(Uri.parse(BASE + "smscategory/0"), null, null));
        assertEquals(0, query("smscategory/0", null).getCount());

        Uri unknown = Uri.parse(BASE + "nothing");
        try {
            query("nothing", null);
            fail("query");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.update(unknown, new ContentValues(), null, null);
            fail("update");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.delete(unknown, null, null);
            fail("delete");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.insert(unknown, new ContentValues());
            fail("insert");
        } catch (IllegalArgumentException expected) {
        }
    }
}
