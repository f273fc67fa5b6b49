/*
 * Static helpers used while browsing, with no shared state. urlToHtml splits a URL into scheme,
 * host and rest to bold the host. copyText puts text on the clipboard. download guesses a file
 * name and queues the file into the app's download folder.
 */
package com.sylelix.browser.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sylelix.browser.View.ToastUtils;

import inno.browser.download.DownloadTasks;
import inno.browser.prefs.AppEnvironment;
import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Address-bar text, clipboard and downloads started from a page.
 */
public class BrowserUtils {

    /**
     * The URL as HTML with its host in bold, e.g. "https://<b>example.com</b>/a".
     */
    public static String urlToHtml(String url) {
        int schemeEnd = url.indexOf("://");
        // With no "://", the host is taken to start at index 0.
        int hostStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
        int hostEnd = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, hostStart);
            if (i >= 0 && i < hostEnd) {
                hostEnd = i;
            }
        }
        // Each piece is escaped on its own, so only the inserted b tags act as markup.
        return TextUtils.htmlEncode(url.substring(0, hostStart))
                + "<b>" + TextUtils.htmlEncode(url.substring(hostStart, hostEnd)) + "</b>"
                + TextUtils.htmlEncode(url.substring(hostEnd));
    }

    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The text also serves as the clip's label.
        manager.setPrimaryClip(ClipData.newPlainText(text, text));
        ToastUtils.show(context, R.string.toast_copy_successful);
    }

    /**
     * Saves to the app's download folder under the name the server or URL suggests.
     */
    public static void download(Context context, String url, String contentDisposition,
                                String mimeType) {
        // guessFileName uses the Content-Disposition name first, then the URL's last segment, with
        // the MIME type for the extension.
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadTasks.enqueueDownload(url, AppEnvironment.getInstance().getDownloadDir() + name);
        ToastUtils.show(context, R.string.toast_download_started);
    }
}
