/*
 * Saves the web view's current content as a PNG file. The view is drawn into a bitmap on the main
 * thread, and the background thread writes that bitmap to a timestamp-named file in the download
 * folder. The bitmap field carries the image between the two steps, and the path or null goes to
 * onPostExecute for the toast.
 */
package com.sylelix.browser.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.sylelix.browser.View.ToastUtils;

import inno.browser.prefs.AppEnvironment;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what the web view shows as a PNG in the download folder and toasts its path.
 */
public class ScreenshotTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final WebView webView;
    /**
     * Set in onPreExecute and recycled after writing; it stays null when the view has no size yet.
     */
    private Bitmap bitmap;

    public ScreenshotTask(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    protected void onPreExecute() {
        // Drawing must happen on the main thread; only the file is written in the background.
        int width = webView.getWidth();
        int height = webView.getHeight();
        // A view that is not laid out has zero width or height, and Bitmap.createBitmap rejects
        // zero sizes, so no bitmap is made and the failure toast follows.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            webView.draw(new Canvas(bitmap));
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(AppEnvironment.getInstance().getDownloadDir(),
                "screenshot_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // Recycling in finally frees the pixel memory after both success and failure; nothing
            // reads the bitmap afterwards.
            bitmap.recycle();
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            ToastUtils.show(context, R.string.toast_screenshot_failed);
        } else {
            ToastUtils.show(context, context.getString(R.string.toast_export_successful, path));
        }
    }
}
