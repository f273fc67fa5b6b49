/*
 * Wraps a SQLite database with three tables. Bookmarks and history share the title, url and time
 * layout and are converted to and from BookmarkItem by toValues and readItems, while the whitelist
 * holds one unique domain column. open must run before any query, since every method uses the
 * database it stores, and close releases it through the helper. Callers that write pass true to
 * open.
 */
package com.sylelix.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks, history and the whitelist, kept in one SQLite database. Call open before use and
 * close after.
 */
public class BookmarkDb {
    private static final String DB_NAME = "bookmarks.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_BOOKMARKS = "bookmarks";
    private static final String TABLE_HISTORY = "history";
    private static final String TABLE_WHITELIST = "whitelist";

    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_DOMAIN = "domain";

    private final Helper helper;
    private SQLiteDatabase database;

    public BookmarkDb(Context context) {
        this.helper = new Helper(context);
    }

    public void open(boolean writable) {
        // getReadableDatabase normally returns the same writable database; the flag only picks
        // which helper call is made.
        database = writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    public void close() {
        // Closing the helper closes the database that open returned, so call open again before
        // reusing this object.
        helper.close();
    }

    /**
     * Whether a bookmark with this url is saved.
     */
    public boolean exists(String url) {
        Cursor cursor = database.query(TABLE_BOOKMARKS, new String[]{COLUMN_URL},
                COLUMN_URL + " = ?", new String[]{url}, null, null, null);
        // moveToFirst is false on an empty result, so any matching row, even one of several
        // duplicates, counts as found.
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void insert(BookmarkItem item) {
        // There is no uniqueness check and the bookmarks table has no constraint, so callers use
        // exists first to avoid duplicate urls, as ImportBookmarksTask does.
        database.insert(TABLE_BOOKMARKS, null, toValues(item));
    }

    /**
     * Bookmarks in the order they were added.
     */
    public List<BookmarkItem> getBookmarks() {
        // rowid grows with each insert, so ascending rowid lists older bookmarks first.
        return readItems(TABLE_BOOKMARKS, "rowid ASC");
    }

    /**
     * History, newest first.
     */
    public List<BookmarkItem> getHistory() {
        return readItems(TABLE_HISTORY, COLUMN_TIME + " DESC");
    }

    /**
     * Records a visit; an older row of the same url is replaced.
     */
    public void addHistory(BookmarkItem item) {
        // The delete and insert run in one transaction, so a failure leaves the old row in place.
        // For example, visiting the same url at times 5 and 9 leaves a single row with time 9.
        database.beginTransaction();
        try {
            database.delete(TABLE_HISTORY, COLUMN_URL + " = ?", new String[]{item.getUrl()});
            database.insert(TABLE_HISTORY, null, toValues(item));
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; an exception before
            // that point rolls back the delete.
            database.endTransaction();
        }
    }

    public void clearBookmarks() {
        database.delete(TABLE_BOOKMARKS, null, null);
    }

    public void clearHistory() {
        database.delete(TABLE_HISTORY, null, null);
    }

    public void deleteBookmark(BookmarkItem item) {
        // Matches by url, so every bookmark row with that url is removed.
        database.delete(TABLE_BOOKMARKS, COLUMN_URL + " = ?", new String[]{item.getUrl()});
    }

    public void deleteHistory(BookmarkItem item) {
        database.delete(TABLE_HISTORY, COLUMN_URL + " = ?", new String[]{item.getUrl()});
    }

    /**
     * Saves the item's title on the bookmark with its url.
     */
    public void updateBookmark(BookmarkItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, item.getTitle());
        // Only the title changes. Every row with the item's url gets it, and nothing happens if
        // none match.
        database.update(TABLE_BOOKMARKS, values, COLUMN_URL + " = ?", new String[]{item.getUrl()});
    }

    /**
     * Whitelisted domains in the order they were added.
     */
    public List<String> getWhitelist() {
        List<String> domains = new ArrayList<>();
        Cursor cursor = database.query(TABLE_WHITELIST, new String[]{COLUMN_DOMAIN},
                null, null, null, null, "rowid ASC");
        while (cursor.moveToNext()) {
            domains.add(cursor.getString(0));
        }
        cursor.close();
        return domains;
    }

    /**
     * A domain already in the list is left as it is.
     */
    public void addWhitelist(String domain) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DOMAIN, domain);
        // The UNIQUE constraint on domain plus CONFLICT_IGNORE make a repeated domain a no-op
        // instead of an error.
        database.insertWithOnConflict(TABLE_WHITELIST, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteWhitelist(String domain) {
        database.delete(TABLE_WHITELIST, COLUMN_DOMAIN + " = ?", new String[]{domain});
    }

    public void clearWhitelist() {
        database.delete(TABLE_WHITELIST, null, null);
    }

    private ContentValues toValues(BookmarkItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, item.getTitle());
        values.put(COLUMN_URL, item.getUrl());
        values.put(COLUMN_TIME, item.getTime());
        return values;
    }

    private List<BookmarkItem> readItems(String table, String orderBy) {
        List<BookmarkItem> items = new ArrayList<>();
        // The getString and getLong indexes below follow this projection order: title, url, time.
        Cursor cursor = database.query(table, new String[]{COLUMN_TITLE, COLUMN_URL, COLUMN_TIME},
                null, null, null, null, orderBy);
        while (cursor.moveToNext()) {
            items.add(new BookmarkItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        return items;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (" + COLUMN_TITLE + " TEXT, "
                    + COLUMN_URL + " TEXT, " + COLUMN_TIME + " INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + COLUMN_TITLE + " TEXT, "
                    + COLUMN_URL + " TEXT, " + COLUMN_TIME + " INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_WHITELIST + " (" + COLUMN_DOMAIN + " TEXT UNIQUE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists, so there is nothing to migrate.
        }
    }
}
