/*
 * Wraps a WebView for one tab and routes its page events to an AppUsageHelper and to the shared
 * VideoResourceManager. The foreground flag, set by activate and cleared by deactivate, gates
 * both: a background view still loads pages and records history but reports nothing. loadUrl turns
 * typed text into either a URL or a search-engine query. A long press on a link or image hands a
 * message describing the pressed node to the controller's link menu.
 */
package com.sylelix.browser.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylelix.browser.database.BookmarkDb;
import com.sylelix.browser.database.BookmarkItem;
import com.sylelix.browser.presenter.AppUsageHelper;
import com.sylelix.browser.util.ViewUtils;

import inno.browser.download2.VideoResourceManager;
import inno.browser.prefs.SearchEngineList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The web view of one tab. Only the foreground one reports page progress and loaded resources;
 * every finished page is recorded in the history.
 */
public class NinjaWebView extends WebView {
    private final Context context;
    private AppUsageHelper controller;
    /**
     * Whether this is the visible tab; it also decides whether loaded resources reach
     * VideoResourceManager.
     */
    private boolean foreground = false;
    /**
     * Cleared when a page starts, and set by onPageFinished or by progress reaching 100, whichever
     * comes first.
     */
    private boolean loadFinished = false;

    public NinjaWebView(Context context) {
        super(context);
        this.context = context;
        ViewUtils.setupWebView(context, this);
        setWebViewClient(new NinjaWebViewClient());
        setWebChromeClient(new NinjaWebChromeClient());
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showLinkMenu();
            }
        });
    }

    public void setBrowserController(AppUsageHelper controller) {
        this.controller = controller;
    }

    public void activate() {
        foreground = true;
        onResume();
    }

    public void deactivate() {
        foreground = false;
        onPause();
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public void openLink(String url) {
        loadUrl(url);
    }

    /**
     * A URL loads as it is ("http://" is added when it has no scheme); any other text is
     * searched with the selected engine.
     */
    @Override
    public void loadUrl(String url) {
        String text = url.trim();
        if (URLUtil.isValidUrl(text)) {
            super.loadUrl(text);
        } else if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            super.loadUrl("http://" + text);
        } else {
            SearchEngineList engines = new SearchEngineList(context);
            // The engine is looked up on each call, so a newly selected engine applies to the next
            // search.
            String prefix = engines.getEngine(engines.getSelectedEngineIndex(context)).url;
            try {
                super.loadUrl(prefix + URLEncoder.encode(text, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }
    }

    private boolean showLinkMenu() {
        HitTestResult result = getHitTestResult();
        // Returning false leaves the long press to the default handling.
        if (result == null || controller == null) {
            return false;
        }
        int type = result.getType();
        if (type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                || type == HitTestResult.IMAGE_TYPE) {
            // requestFocusNodeHref fills the message's data with the url, title and src of the
            // pressed node, and the controller reads them from the message.
            Message msg = new Handler().obtainMessage();
            requestFocusNodeHref(msg);
            controller.showLinkMenu(msg);
            return true;
        }
        return false;
    }

    private boolean reportsToController() {
        return foreground && controller != null;
    }

    private class NinjaWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFinished = false;
            // VideoResourceManager hears only from the foreground tab, even when no controller is
            // set.
            if (foreground) {
                VideoResourceManager.getInstance().loadPage(url);
            }
            if (reportsToController()) {
                controller.showUrl(url);
                controller.updateProgress(getProgress());
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (foreground) {
                VideoResourceManager.getInstance().onResourceLoaded(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadFinished = true;
            String title = view.getTitle();
            // History is written for every finished page, foreground or not, and the database is
            // opened and closed each time. A page with no title is saved under its url, and
            // addHistory replaces an earlier row with the same url.
            BookmarkDb db = new BookmarkDb(context);
            db.open(true);
            db.addHistory(new BookmarkItem(TextUtils.isEmpty(title) ? url : title, url,
                    System.currentTimeMillis()));
            db.close();
            if (reportsToController()) {
                controller.showUrl(url);
                controller.updateProgress(100);
                controller.onUiUpdate();
            }
        }
    }

    private class NinjaWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress of 100 marks the load finished even before onPageFinished arrives.
            if (newProgress >= 100) {
                loadFinished = true;
            }
            if (reportsToController()) {
                controller.updateProgress(newProgress);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            controller.onCreateWindow(view, resultMsg);
            // Returning true tells WebView that the controller handles resultMsg for the new
            // window.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            controller.showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            controller.hideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            controller.onShowFileChooser(filePathCallback, fileChooserParams);
            // Returning true means the controller takes charge of filePathCallback and must answer
            // it.
            return true;
        }
    }
}
