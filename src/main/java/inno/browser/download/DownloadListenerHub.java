/*
 * Sends download progress to registered listeners and keeps one progress notification per task in
 * step with the task's state. createTask must run for a task id before that task shows in the
 * notification tray, because updateTaskStatus skips ids that have no entry in notifications.
 * notifyProgress calls every listener first, then passes the task's id and status to
 * updateTaskStatus. The listener list and the notification map are plain collections with no
 * locking.
 */
package inno.browser.download;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import inno.browser.util.NotificationProgress;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadListenerHub {

    private Context context;
    private ArrayList<DownloadManager.ProgressListener> listeners = new ArrayList<>();
    /**
     * Notification ids start above 1: incrementAndGet gives the first task's notification id 2 and
     * the next one 3.
     */
    private AtomicInteger idGenerator;
    private HashMap<Integer, NotificationProgress> notifications = new HashMap<>();

    public DownloadListenerHub(Context context) {
        this.context = context;
        this.idGenerator = new AtomicInteger(1);
    }

    public void addListener(DownloadManager.ProgressListener listener) {
        // The contains check stops a listener from being added twice, so each listener gets a
        // progress event only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadManager.ProgressListener listener) {
        listeners.remove(listener);
    }

    public void createTask(int taskId, String title) {
        // A second call with the same task id keeps the existing notification and ignores the new
        // title.
        if (!notifications.containsKey(taskId)) {
            NotificationProgress notificationProgress = new NotificationProgress(context, idGenerator.incrementAndGet(), title);
            notifications.put(taskId, notificationProgress);
        }
    }

    public void notifyProgress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (listeners != null && listeners.size() > 0) {
            for (DownloadManager.ProgressListener listener : listeners) {
                listener.onProgress(task, soFarBytes, totalBytes);
            }
        }
        updateTaskStatus(task.getId(), task.getStatus(), soFarBytes, totalBytes);

    }

    public void updateTaskStatus(int taskId, byte status, int soFarBytes, int totalBytes) {

        NotificationProgress notificationProgress = notifications.get(taskId);
        if (notificationProgress != null) {
            // Completion first fills the bar with update(1, 1) and then replaces it with the
            // complete text. An error only puts in the error text and leaves the last progress as
            // it was. Any other status just moves the bar.
            if (status == FileDownloadStatus.completed) {
                notificationProgress.update(1, 1);
                notificationProgress.removeProgressBar(context.getString(R.string.complete));
            } else if (status == FileDownloadStatus.paused) {
                notificationProgress.update(soFarBytes, totalBytes);
                notificationProgress.removeProgressBar(context.getString(R.string.paused));
            } else if(status == FileDownloadStatus.error) {
                notificationProgress.removeProgressBar(context.getString(R.string.error));
            } else {
                notificationProgress.update(soFarBytes, totalBytes);
            }
        }
    }

}
