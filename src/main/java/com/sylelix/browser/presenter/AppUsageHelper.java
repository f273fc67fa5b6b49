/*
 * Callbacks that NinjaWebView makes on its controller. Url, progress and UI updates are sent only
 * while its tab is in the foreground. Window, file chooser, custom view and link menu requests are
 * forwarded as they come.
 */
package com.sylelix.browser.presenter;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * What NinjaWebView reports back to the browser UI.
 */
public interface AppUsageHelper {
    void onUiUpdate();

    void showUrl(String url);

    /**
     * Values run up to 100, and NinjaWebView sends 100 when a page finishes.
     */
    void updateProgress(int progress);

    void onShowFileChooser(ValueCallback<Uri[]> filePathCallback,
                           WebChromeClient.FileChooserParams fileChooserParams);

    void onCreateWindow(WebView view, Message resultMsg);

    boolean onShowCustomView(View view, int requestedOrientation,
                             WebChromeClient.CustomViewCallback callback);

    boolean showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    boolean hideCustomView();

    void showLinkMenu(Message message);
}
