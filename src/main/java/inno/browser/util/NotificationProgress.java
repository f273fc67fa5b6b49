package inno.browser.util;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import inno.browser.download.NotificationHelper;

/**
 * One download's notification: a percent bar while it runs, then a plain text line. It is posted
 * at 0% when created.
 */
public class NotificationProgress {
    private NotificationHelper helper;
    private NotificationCompat.Builder builder;
    private int id;

    public NotificationProgress(Context context, int id, String title) {
        this.helper = new NotificationHelper(context);
        this.builder = helper.buildNotification(title, "");
        this.id = id;
        update(0, 0);
    }

    public void update(int soFar, int total) {
        int percent = ProgressUtils.percent(soFar, total);
        builder.setProgress(100, percent, false).setContentText(percent + "%");
        helper.showNotification(id, builder);
    }

    public void removeProgressBar(String text) {
        builder.setProgress(0, 0, false).setContentText(text);
        helper.showNotification(id, builder);
    }
}
