package com.sylelix.browser;

import android.graphics.Bitmap;

import com.sylelix.browser.View.NinjaWebView;

/**
 * One tab: its web view, its thumbnail, and whether it shows the home view. The home view is
 * shared by all tabs, so the tab tells its HomeListener whenever its home state shows.
 */
public class AlbumController {
    private final NinjaWebView webView;
    private final HomeListener homeListener;
    private boolean home = false;
    private Bitmap thumbnail;

    public AlbumController(NinjaWebView webView, HomeListener homeListener) {
        this.webView = webView;
        this.homeListener = homeListener;
    }

    public NinjaWebView getWebView() {
        return webView;
    }

    /**
     * Shows this tab's home state on the shared home view.
     */
    public void activate() {
        homeListener.onHomeVisibilityChanged(home);
    }

    public boolean isHome() {
        return home;
    }

    public void showHome() {
        home = true;
        homeListener.onHomeVisibilityChanged(true);
    }

    public void leaveHome() {
        home = false;
        homeListener.onHomeVisibilityChanged(false);
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * A home tab has no page history to go back in.
     */
    public boolean canGoBack() {
        return !home && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public interface HomeListener {
        void onHomeVisibilityChanged(boolean visible);
    }
}
