/*
 * Tracks video files loaded by the current page in a process-wide singleton. loadPage clears state
 * and reports whether downloading is supported. onResourceLoaded keeps URLs whose extension is
 * mp4, avi, flv, rmvb or mkv, and each newly added one gets its size fetched by a HEAD request on
 * a three-thread pool. Sizes come back on those workers and update the stored item under the
 * object's lock before resourcesListener is called. Observers hear of page changes and detections
 * on the calling thread.
 */
package inno.browser.download2;

import android.text.TextUtils;

import com.sylelix.browser.presenter.DownloadStateListener;

import inno.browser.util.CommonUtils;
import inno.browser.util.HostUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoResourceManager {
    public static VideoResourceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OnResourcesChangedListener resourcesListener;
    private OnSupportChangeListener supportListener;

    public void setResourcesListener(OnResourcesChangedListener listener) {
        resourcesListener = listener;
    }

    public void setSupportListener(OnSupportChangeListener listener) {
        supportListener = listener;
    }

    /**
     * addObserver ignores null and duplicates, so a listener is notified at most once per event.
     */
    private ArrayList<DownloadStateListener> observers = new ArrayList<>();

    public void addObserver(DownloadStateListener listener) {
        if (listener != null && !observers.contains(listener)) {
            observers.add(listener);
        }
    }

    public void removeObserver(DownloadStateListener listener) {
        if (listener != null && observers.contains(listener)) {
            observers.remove(listener);
        }
    }

    private void notifyResourceDetected() {
        if (observers != null && observers.size() > 0) {
            for (DownloadStateListener observer : observers) {
                observer.onResourceDetected();
            }
        }
    }

    private void notifyPageChanged() {
        if (observers != null && observers.size() > 0) {
            for (DownloadStateListener observer : observers) {
                observer.onPageChanged();
            }
        }
    }

    /**
     * reset empties all three collections together when a new page loads.
     */
    private HashSet<String> seenUrls = new HashSet<>();
    private ArrayList<DownloadItem> resources = new ArrayList<>();
    private HashSet<String> pendingUrls = new HashSet<>();

    private ExecutorService executor;
    private String currentUrl;

    public void createExecutor() {
        // Three workers bound how many size requests run at once, and further items wait in the
        // pool's queue.
        executor = Executors.newFixedThreadPool(3);
    }

    public void loadPage(String url) {
        // The URL is stored first, then the list is cleared before observers hear of the change,
        // so they see the new page with an empty list.
        currentUrl = url;
        reset();
        notifyPageChanged();
        checkSupport(url);
    }

    public void onResourceLoaded(String url) {
        log("onLoadResource: " + url);
        // The trimmed form is what gets stored, while the file name and extension come from the
        // untrimmed URL.
        String trimUrl = url.trim();
        seenUrls.add(trimUrl);

        String name = CommonUtils.getFileName(url);
        if (!TextUtils.isEmpty(name)) {
            // The type is the text after the last dot, e.g. clip.MP4 gives MP4, matched ignoring
            // case below; a name without a dot gives an empty type and is skipped.
            int index = name.lastIndexOf(".");
            String type = "";
            if (index > -1) {
                type = name.substring(index + 1, name.length());
            }

            log("onLoadResource mimeType: " + type);

            if ("mp4".equalsIgnoreCase(type)
                    || "avi".equalsIgnoreCase(type)
                    || "flv".equalsIgnoreCase(type)
                    || "rmvb".equalsIgnoreCase(type)
                    || "mkv".equalsIgnoreCase(type)) {
                log("onLoadResource video res: " + trimUrl);
                addResource(trimUrl, name);
                // Observers are notified for every matching load, even when addResource found the
                // item already present.
                notifyResourceDetected();
            }
        }
    }

    public void onUrlChanged(String url) {
    }

    // Downloading is not offered on YouTube pages.
    private void checkSupport(String url) {
        if (supportListener != null) {
            String host = HostUtils.getHost(url);
            // Only these two exact hosts are matched; any other host, including other YouTube
            // domains, reports true.
            if ("m.youtube.com".equalsIgnoreCase(host)
                    || "www.youtube.com".equalsIgnoreCase(host)) {
                supportListener.onSupportChanged(false);
            } else {
                supportListener.onSupportChanged(true);
            }
        }
    }

    private synchronized void addResource(String url, String name) {
        DownloadItem item = new DownloadItem(url, name, 1);

        // Duplicates are judged by DownloadItem equality, and only a newly added item starts a
        // size fetch.
        if (!resources.contains(item)) {
            resources.add(item);
            startSizeFetch(item);
        }
    }

    public synchronized void reset() {
        seenUrls.clear();
        resources.clear();
        pendingUrls.clear();
    }

    public ArrayList<DownloadItem> getResources() {
        // Returns a copy, so later adds or a reset do not change the caller's list, while the
        // items themselves are shared and their size updates show through.
        return new ArrayList<>(resources);
    }

    public boolean isEmpty() {
        return resources == null || resources.size() == 0;
    }

    public Object getExtra() {
        return null;
    }

    public String getPageUrl() {
        return currentUrl;
    }

    private void startSizeFetch(final DownloadItem item) {
        // The pool is created on first use if createExecutor was never called.
        if (executor == null) {
            createExecutor();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String url = item.getUrl();
                // Runs on a pool thread; a failed request stores -1 as the size.
                long size = HttpUtils.getContentLength(url);
                updateResourceSize(url, size);
            }
        });
    }

    private void updateResourceSize(String url, long size) {
        // Matches the URL ignoring case and updates only the first match. The listener is called
        // on this worker thread. addResource and reset hold the same lock, so the list does not
        // change while it is walked here.
        synchronized (this) {
            if (resources != null && resources.size() > 0) {
                for (DownloadItem item : resources) {
                    if (item.getUrl().equalsIgnoreCase(url)) {
                        item.setSize(size);
                        if (resourcesListener != null) {
                            resourcesListener.onResourcesChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    private void log(String msg) {
    }

    private static class InstanceHolder {
        /**
         * Created once when the holder class is first loaded, which happens on the first
         * getInstance call.
         */
        private static VideoResourceManager INSTANCE = new VideoResourceManager();
    }
}
