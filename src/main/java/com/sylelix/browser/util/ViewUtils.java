package com.sylelix.browser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Web view settings from the preferences, and view thumbnails.
 */
public class ViewUtils {
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) "
            + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.77 Safari/537.36";

    /**
     * User agent "1" is the desktop one; "0" and a custom choice ("2") use the default.
     */
    public static void setupWebView(Context context, WebView webView) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if ("1".equals(prefs.getString(context.getString(R.string.sp_user_agent), "0"))) {
            settings.setUserAgentString(DESKTOP_USER_AGENT);
        } else {
            settings.setUserAgentString(null);
        }
        CookieManager.getInstance().setAcceptCookie(
                prefs.getBoolean(context.getString(R.string.sp_cookies), true));
    }

    /**
     * Draws the view into a width x height bitmap, scaled to the bitmap's width so the top of the
     * view fills it. With scroll the visible (scrolled) part is drawn, otherwise the view from its
     * origin. A view not laid out yet gives a blank bitmap.
     */
    public static Bitmap capture(View view, float width, float height, boolean scroll,
                                 Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, config);
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        float scale = width / view.getWidth();
        canvas.scale(scale, scale);
        if (scroll) {
            canvas.translate(-view.getScrollX(), -view.getScrollY());
        }
        view.draw(canvas);
        return bitmap;
    }
}
