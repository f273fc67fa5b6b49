/*
 * Four show overloads, all using LENGTH_SHORT. Two take a context, and the two without one
 * delegate to them with the context stored in AppEnvironment, so that context must be set first,
 * as ActivityCoordinator does.
 */
package com.sylelix.browser.View;

import android.content.Context;
import android.widget.Toast;

import inno.browser.prefs.AppEnvironment;

/**
 * Short toasts. The forms without a context use the application's context from AppEnvironment.
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(AppEnvironment.getInstance().getContext(), resId);
    }

    public static void show(String text) {
        show(AppEnvironment.getInstance().getContext(), text);
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
