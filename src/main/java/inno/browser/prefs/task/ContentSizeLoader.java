/*
 * Singleton that fetches a URL's content length on a cached thread pool and hands the result, -1
 * on failure, to a callback. The callback runs on the pool thread, not on the caller's.
 */
package inno.browser.prefs.task;

import inno.browser.download2.HttpUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentSizeLoader {
    private ContentSizeLoader() {

    }

    public static ContentSizeLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ExecutorService executor;

    public void fetchSize(final String url, final Callback callback) {
        if (executor == null) {
            // Created on first use; a cached pool adds threads as needed and reuses idle ones.
            executor = Executors.newCachedThreadPool();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                long size = HttpUtils.getContentLength(url);
                callback.onSizeFetched(size);
            }
        });
    }

    public interface Callback {
        void onSizeFetched(long size);
    }

    private static class InstanceHolder {
        private static ContentSizeLoader INSTANCE = new ContentSizeLoader();
    }
}
