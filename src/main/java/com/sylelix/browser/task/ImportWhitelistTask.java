/*
 * Reads a text file of domains on a background thread and adds them to the whitelist in
 * BookmarkDb, then shows a toast on the UI thread. doInBackground opens the database, adds each
 * trimmed non-empty line, and closes the reader and then the database. Its Boolean result goes to
 * onPostExecute: false means an IOException while opening, reading or closing the file.
 */
package com.sylelix.browser.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.BookmarkDb;

import inno.browser.ui.fragment.AdvanceSettingFragment;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a file with one domain per line into the whitelist; domains already listed are skipped.
 */
public class ImportWhitelistTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final File file;

    /**
     * The context is the fragment's activity at construction time, so the fragment must be
     * attached when the task is built.
     */
    public ImportWhitelistTask(AdvanceSettingFragment fragment, File file) {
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
                    // Trimming drops surrounding spaces and the carriage return left by CRLF
                    // files; blank lines are skipped.
                    String domain = line.trim();
                    if (!domain.isEmpty()) {
                        db.addWhitelist(domain);
                    }
                }
            } finally {
                // The inner finally closes the reader even if addWhitelist throws; an IOException
                // from close still reaches the catch below.
                reader.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The database is closed on both the success and the failure path.
            db.close();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            ToastUtils.show(context, R.string.toast_import_successful);
        } else {
            ToastUtils.show(context, R.string.toast_import_whitelist_failed);
        }
    }
}
