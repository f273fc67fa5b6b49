/*
 * Builds a fresh list of ten fixed entries on every call, so callers may change the returned list
 * without affecting later calls.
 */
package com.sylelix.browser.presenter;

import inno.browser.bean.LinkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sites on the home grid. They have no icons (count 0), so the grid shows their names.
 */
public class ShortcutRepository {

    public static List<LinkInfo> getShortcuts() {
        List<LinkInfo> list = new ArrayList<>();
        // Each entry gives a name, the same second argument 0, and a full https URL. Callers get
        // the entries in the order they are added here.
        list.add(new LinkInfo("YouTube", 0, "https://m.youtube.com"));
        list.add(new LinkInfo("Facebook", 0, "https://m.facebook.com"));
        list.add(new LinkInfo("Instagram", 0, "https://www.instagram.com"));
        list.add(new LinkInfo("Twitter", 0, "https://mobile.twitter.com"));
        list.add(new LinkInfo("Vimeo", 0, "https://vimeo.com"));
        list.add(new LinkInfo("Dailymotion", 0, "https://www.dailymotion.com"));
        list.add(new LinkInfo("TikTok", 0, "https://www.tiktok.com"));
        list.add(new LinkInfo("Twitch", 0, "https://m.twitch.tv"));
        list.add(new LinkInfo("Reddit", 0, "https://www.reddit.com"));
        list.add(new LinkInfo("Tumblr", 0, "https://www.tumblr.com"));
        return list;
    }
}
