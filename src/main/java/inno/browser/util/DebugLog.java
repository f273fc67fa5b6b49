package inno.browser.util;

import android.util.Log;

/**
 * Debug messages under one log tag.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
