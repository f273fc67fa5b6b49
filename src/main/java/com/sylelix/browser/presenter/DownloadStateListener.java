package com.sylelix.browser.presenter;

/**
 * Told by VideoResourceManager when a page brings a video resource or a new page starts.
 */
public interface DownloadStateListener {
    void onResourceDetected();

    void onPageChanged();
}
