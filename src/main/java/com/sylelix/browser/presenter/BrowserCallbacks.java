/*
 * Lists the browser-screen operations an implementer must provide. They cover tab control
 * (addAlbum, getCurrentAlbum, toggleTabsDialog, pauseAll, destroyAll), page loading, fullscreen
 * and menu handling, and access to the search views and the pending file-chooser callback.
 */
package com.sylelix.browser.presenter;

import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sylelix.browser.AlbumController;

/**
 * What VBrowserActivity asks of the browser UI.
 */
public interface BrowserCallbacks {
    void onUiUpdate();

    void showUrl(String url);

    void updateProgress(int progress);

    boolean hideCustomView();

    void pauseAll();

    void destroyAll();

    boolean showMenu();

    void addAlbum(String title, String url, boolean foreground, Message resultMsg);

    void openUrlOrRestore(String url);

    void loadUrl(String url);

    void toggleTabsDialog();

    void startSearch();

    boolean isFullscreen();

    AlbumController getCurrentAlbum();

    ValueCallback<Uri[]> getFileCallback();

    /**
     * Pairs with getFileCallback for the pending file-chooser answer.
     */
    void clearFileCallback();

    RelativeLayout getInPageSearchContainer();

    EditText getInPageSearchInput();

    RelativeLayout getMainSearchLayout();

    void applySettings();
}
