package com.sylelix.browser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Intents handed to other apps.
 */
public class IntentUtils {

    /**
     * Offers the page to the apps that take plain text: the title as subject, the url as text.
     */
    public static void share(Context context, String title, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
