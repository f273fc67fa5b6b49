/*
 * Reads the whitelist domains in the background, writes each one on its own line to a fixed file
 * in AppEnvironment's download folder, and shows a toast with the outcome. The path comes back on
 * success and null on an IO error.
 */
package com.sylelix.browser.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.BookmarkDb;

import inno.browser.prefs.AppEnvironment;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Writes the whitelist to whitelist.txt in the download folder, one domain per line.
 */
public class ExportWhitelistTask extends AsyncTask<Void, Void, String> {
    private static final String FILE_NAME = "whitelist.txt";

    private final Activity activity;

    public ExportWhitelistTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        BookmarkDb db = new BookmarkDb(activity);
        db.open(false);
        List<String> domains = db.getWhitelist();
        // Closing before writing keeps the database free during file IO.
        db.close();

        File file = new File(AppEnvironment.getInstance().getDownloadDir(), FILE_NAME);
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                // An empty whitelist still produces the file, left empty, and a success toast.
                for (String domain : domains) {
                    writer.write(domain);
                    writer.write('\n');
                }
            } finally {
                // Closed in finally so a failed write does not leave the file open.
                writer.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Null is the failure signal that onPostExecute checks.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            ToastUtils.show(activity, R.string.toast_export_whitelist_failed);
        } else {
            ToastUtils.show(activity, activity.getString(R.string.toast_export_successful, path));
        }
    }
}
