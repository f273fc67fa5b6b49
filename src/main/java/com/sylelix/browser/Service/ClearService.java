/*
 * Runs each enabled clear step once, in a fixed order, through LinkUtil, and then stops itself.
 * All the work happens inside onStartCommand on the service's main thread.
 */
package com.sylelix.browser.Service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.sylelix.browser.util.LinkUtil;

import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Started when the browser closes with "clear on quit" set: clears what the clear preferences
 * select, with the same defaults as ClearActivity, then stops.
 */
public class ClearService extends Service {

    /**
     * Returning null means clients cannot bind; the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A preference that was never stored falls back to the second argument. By default cache
        // and history are cleared, while bookmarks, cookies, form data and passwords are kept.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean(getString(R.string.sp_clear_bookmarks), false)) {
            LinkUtil.clearBookmarks(this);
        }
        if (prefs.getBoolean(getString(R.string.sp_clear_cache), true)) {
            LinkUtil.clearCache(this);
        }
        if (prefs.getBoolean(getString(R.string.sp_clear_cookie), false)) {
            LinkUtil.clearCookies(this);
        }
        if (prefs.getBoolean(getString(R.string.sp_clear_form_data), false)) {
            LinkUtil.clearFormData(this);
        }
        if (prefs.getBoolean(getString(R.string.sp_clear_history), true)) {
            LinkUtil.clearHistory(this);
        }
        if (prefs.getBoolean(getString(R.string.sp_clear_passwords), false)) {
            LinkUtil.clearPasswords(this);
        }
        // stopSelf ends the service once clearing is done, and START_NOT_STICKY tells the system
        // not to recreate it if the process is killed.
        stopSelf();
        return START_NOT_STICKY;
    }
}
