/*
 * Reads a UTF-8 file line by line in the background and parses each non-blank line as a JSON
 * object with title, url and time. Each item is inserted into the bookmarks unless a bookmark with
 * that url already exists. Inserts run one by one, so lines before a bad line stay imported even
 * though the task reports failure. On success it raises the bookmarks-changed flag in
 * PreferenceFlags.
 */
package com.sylelix.browser.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.config.PreferenceFlags;
import com.sylelix.browser.database.BookmarkDb;
import com.sylelix.browser.database.BookmarkItem;

import org.json.JSONException;
import org.json.JSONObject;

import inno.browser.ui.fragment.AdvanceSettingFragment;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a file written by ExportBookmarksTask into the bookmarks, skipping urls already saved.
 */
public class ImportBookmarksTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final File file;

    public ImportBookmarksTask(AdvanceSettingFragment fragment, File file) {
        // The fragment's activity is taken at construction and used for the database and the
        // toasts.
        this.context = fragment.getActivity();
        this.file = file;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        BookmarkDb db = new BookmarkDb(context);
        db.open(true);
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped instead of failing the JSON parse.
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    JSONObject object = new JSONObject(line);
                    BookmarkItem item = new BookmarkItem(object.getString("title"),
                            object.getString("url"), object.getLong("time"));
                    // exists sees rows inserted earlier in this loop, so a url repeated in the
                    // file is added only once.
                    if (!db.exists(item.getUrl())) {
                        db.insert(item);
                    }
                }
            } finally {
                reader.close();
            }
            return true;
        } catch (IOException | JSONException e) {
            return false;
        } finally {
            // The database closes on every path, including a failed parse.
            db.close();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            PreferenceFlags.setBookmarksChanged(true);
            ToastUtils.show(context, R.string.toast_import_successful);
        } else {
            ToastUtils.show(context, R.string.toast_import_bookmarks_failed);
        }
    }
}
