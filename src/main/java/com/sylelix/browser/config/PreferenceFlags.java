package com.sylelix.browser.config;

import android.content.Context;

/**
 * Change flags that other screens raise and the browser reads on resume. They are kept in memory
 * for the life of the process; init hands over the browser's context while it runs.
 */
public class PreferenceFlags {
    private static Context context;
    private static boolean bookmarksChanged = false;
    private static boolean settingsChanged = false;

    public static void init(Context context) {
        PreferenceFlags.context = context;
    }

    public static boolean isBookmarksChanged() {
        return bookmarksChanged;
    }

    public static void setBookmarksChanged(boolean changed) {
        bookmarksChanged = changed;
    }

    public static boolean isSettingsChanged() {
        return settingsChanged;
    }

    public static void setSettingsChanged(boolean changed) {
        settingsChanged = changed;
    }
}
