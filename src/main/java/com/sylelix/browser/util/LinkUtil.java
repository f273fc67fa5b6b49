/*
 * Clears browsing data, one kind per method, and the methods are independent of each other.
 * Bookmarks and history go through BookmarkDb, which is opened for writing and then closed. Cache
 * is cleared through a throwaway WebView and by deleting the app's cache directory. Cookies, form
 * data and HTTP auth credentials are cleared through the WebView singletons.
 */
package com.sylelix.browser.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.sylelix.browser.database.BookmarkDb;

import java.io.File;

/**
 * Clears one kind of browsing data each. The web view calls must run on the main thread.
 */
public class LinkUtil {

    public static void clearBookmarks(Context context) {
        BookmarkDb db = new BookmarkDb(context);
        db.open(true);
        db.clearBookmarks();
        db.close();
    }

    public static void clearCache(Context context) {
        // The temporary web view exists only to call clearCache(true), which also clears the disk
        // cache that all web views share; it is destroyed straight away.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
        // listFiles gives null when the directory is missing or unreadable, and then nothing is
        // deleted.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // With a null callback the removal runs asynchronously; flush writes the cookie store to
        // disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void clearFormData(Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public static void clearHistory(Context context) {
        BookmarkDb db = new BookmarkDb(context);
        db.open(true);
        db.clearHistory();
        db.close();
    }

    public static void clearPasswords(Context context) {
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
    }

    /**
     * Deletion is depth-first because a directory must be empty before it can be deleted; a plain
     * file has null children. Failed deletes are ignored.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
