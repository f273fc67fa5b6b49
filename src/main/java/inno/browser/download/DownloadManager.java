/*
 * Holds one lazily created manager for the FileDownloader library. init sets up the library,
 * TaskDao and the DownloadListenerHub. startDownload and restartTask create tasks that share one
 * listener. That listener forwards every progress, pause, error and completion to the hub, which
 * fans them out to the registered ProgressListeners. Status queries and pause look tasks up by the
 * id FileDownloader derives from a URL and path.
 */
package inno.browser.download;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import inno.browser.prefs.AppEnvironment;
import inno.browser.prefs.SearchHistory;
import inno.browser.util.CommonUtils;

import java.io.File;

/**
 * Singleton in front of FileDownloader: starts, pauses and resumes tasks, stores each new task in
 * TaskDao and passes every progress change to the DownloadListenerHub. init must run first.
 */
public class DownloadManager {

    /**
     * The holder class is initialised on the first call, so the instance is built lazily, and the
     * JVM makes that first initialisation thread-safe.
     */
    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Context context;
    private TaskDao taskDao;
    private DownloadListenerHub hub;

    private DownloadManager() {
    }

    /**
     * Only the first call for an application context sets up, so the hub keeps its listeners and
     * notifications; a new application context (a new process) sets up again.
     */
    public void init(Context context) {
        // This compares by reference: only the same application context object counts as already
        // set up.
        if (hub != null && this.context == context.getApplicationContext()) {
            return;
        }
        this.context = context.getApplicationContext();
        FileDownloader.setup(this.context);
        taskDao = new TaskDao(this.context);
        hub = new DownloadListenerHub(this.context);
    }

    public void startDownload(String url, String path) {
        // start returns the task id, which is the same id pauseTask later recomputes from the URL
        // and path.
        int taskId = FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start();
        String name = new File(path).getName();
        // The stored name is the path's last segment, so ".../video.mp4" gives "video.mp4".
        taskDao.insertTask(name, url, path);
        hub.createTask(taskId, name);
    }

    /**
     * The file name comes from the URL via CommonUtils and is appended to the download folder
     * path.
     */
    public String buildFilePath(String url) {
        return AppEnvironment.getInstance().getDownloadDir() + CommonUtils.getFileName(url);
    }

    public long getSoFarBytes(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public long getTotalBytes(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public byte getTaskStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public void pauseTask(String url, String path) {
        // No stored id is needed, because generateId on the same URL and path gives the id the
        // task was started with.
        FileDownloader.getImpl().pause(FileDownloadUtils.generateId(url, path));
    }

    /**
     * Starting the same url and path again resumes from the bytes already written.
     */
    public void restartTask(String url, String path) {
        // Unlike startDownload, this writes no TaskDao row, since the task was stored when it
        // first started.
        int taskId = FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start();
        hub.createTask(taskId, new File(path).getName());
    }

    public void addListener(ProgressListener listener) {
        hub.addListener(listener);
    }

    public void removeListener(ProgressListener listener) {
        hub.removeListener(listener);
    }

    /**
     * One listener serves every task; the hub tells tasks apart by the task object passed in.
     */
    private FileDownloadListener listener = new FileDownloadSampleListener() {
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            hub.notifyProgress(task, soFarBytes, totalBytes);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            hub.notifyProgress(task, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // On error the last known byte counts are reported, so listeners can refresh the
            // task's row.
            hub.notifyProgress(task, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            int total = task.getSmallFileTotalBytes();
            // Passing the total as both values makes listeners see the task at 100%.
            hub.notifyProgress(task, total, total);
            // Uses the application context stored by init.
            SearchHistory.incrementDownloadSuccessCount(context);
        }
    };

    /**
     * Receives every progress, pause, error and completion update through the hub.
     */
    public interface ProgressListener {
        void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);
    }

    private static class InstanceHolder {
        private static DownloadManager INSTANCE = new DownloadManager();
    }
}
