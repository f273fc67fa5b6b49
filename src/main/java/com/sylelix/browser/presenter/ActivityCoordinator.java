package com.sylelix.browser.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import inno.browser.WorkService;
import inno.browser.download.DownloadManager;
import inno.browser.prefs.AppEnvironment;

/**
 * Starts what the app needs from its first screen: the app context for AppEnvironment, the
 * download manager and WorkService.
 */
public class ActivityCoordinator {

    public ActivityCoordinator(Activity activity) {
        Context appContext = activity.getApplicationContext();
        AppEnvironment.getInstance().setContext(appContext);
        DownloadManager.getInstance().init(appContext);
        activity.startService(new Intent(appContext, WorkService.class));
    }
}
