/*
 * Builds and posts download notifications on a low-importance channel. The constructor registers
 * that channel on Android O and later. buildNotification returns a preset builder that the caller
 * can adjust, and showNotification posts it under an id. The NotificationManager is fetched once
 * and then cached.
 */
package inno.browser.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import inno.video.downloader.videodownloader.allvideodownloader.R;

public class NotificationHelper extends ContextWrapper {
    private static final String CHANNEL_ID = "download";
    private NotificationManager notificationManager;


    public NotificationHelper(Context base) {
        super(base);

        // Channels exist only from Android O on. Creating the channel again with the same id keeps
        // a single channel and does not add a second one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
                    "Video Download", NotificationManager.IMPORTANCE_LOW);
            chan.setDescription("Video Download");
            chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(chan);
        }
    }

    public NotificationCompat.Builder buildNotification(String title, String description) {
        NotificationCompat.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            // If earlier version channel ID is not used
            builder = new NotificationCompat.Builder(this);
            // Before O, importance comes from the notification itself, which is why priority is
            // set only in this branch.
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        // With only-alert-once set, posting the same id again for a progress step updates it
        // without sounding each time.
        builder.setOnlyAlertOnce(true);

        builder.setContentTitle(title)
                .setContentText(description)
                .setSmallIcon(R.mipmap.ic_icon)
                .setAutoCancel(true);
        return builder;
    }

    public void showNotification(int id, NotificationCompat.Builder builder) {
        if (getNotificationManager() != null) {
            // Posting with an id that is already shown replaces that notification and does not add
            // a new one.
            getNotificationManager().notify(id, builder.build());
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

}
