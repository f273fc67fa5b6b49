/*
 * Process-wide singleton that holds a Context set by the caller and builds the download folder
 * path. The path is a VideoDownloader directory under external storage, created on demand.
 */
package inno.browser.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppEnvironment {
    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getDownloadDir() {
        // The trailing separator lets callers append a file name directly, e.g.
        // root/VideoDownloader/clip.mp4.
        String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VideoDownloader" + File.separator;
        ensureDirectory(downloadDir);

        return downloadDir;
    }

    private void ensureDirectory(String dir) {
        File dirFile = new File(dir);

        if (!dirFile.exists()) {
            // mkdirs also creates missing parents; the path is returned whether or not creation
            // succeeded.
            dirFile.mkdirs();
        }
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static AppEnvironment INSTANCE = new AppEnvironment();
    }
}
