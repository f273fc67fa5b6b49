/*
 * Value holder for a row of either table. url and time are fixed and only the title can change,
 * and time holds milliseconds, as NinjaWebView stores it.
 */
package com.sylelix.browser.database;

/**
 * One saved page: a bookmark or a history entry.
 */
public class BookmarkItem {
    private String title;
    private final String url;
    private final long time;

    public BookmarkItem(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }
}
