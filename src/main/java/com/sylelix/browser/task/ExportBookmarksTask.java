/*
 * Reads all bookmarks in the background, writes them as JSON lines to a fixed file in
 * AppEnvironment's download folder, and shows a toast with the result on the UI thread.
 * doInBackground returns the absolute path on success, or null on any IO or JSON error, and
 * onPostExecute picks the toast from that. An existing file with the same name is overwritten.
 */
package com.sylelix.browser.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.BookmarkDb;
import com.sylelix.browser.database.BookmarkItem;

import org.json.JSONException;
import org.json.JSONObject;

import inno.browser.prefs.AppEnvironment;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Writes the bookmarks to bookmarks.txt in the download folder, one JSON object (title, url,
 * time) per line, as ImportBookmarksTask reads them.
 */
public class ExportBookmarksTask extends AsyncTask<Void, Void, String> {
    private static final String FILE_NAME = "bookmarks.txt";

    private final Activity activity;

    public ExportBookmarksTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        BookmarkDb db = new BookmarkDb(activity);
        // The database is closed before the file is written, so it is not held open during slow
        // file IO.
        db.open(false);
        List<BookmarkItem> bookmarks = db.getBookmarks();
        db.close();

        File file = new File(AppEnvironment.getInstance().getDownloadDir(), FILE_NAME);
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                for (BookmarkItem item : bookmarks) {
                    JSONObject line = new JSONObject();
                    line.put("title", item.getTitle());
                    line.put("url", item.getUrl());
                    line.put("time", item.getTime());
                    writer.write(line.toString());
                    writer.write('\n');
                }
            } finally {
                // The writer closes even when a write fails; the exception still reaches the catch
                // and yields null.
                writer.close();
            }
            return file.getAbsolutePath();
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            ToastUtils.show(activity, R.string.toast_export_bookmarks_failed);
        } else {
            ToastUtils.show(activity, activity.getString(R.string.toast_export_successful, path));
        }
    }
}
