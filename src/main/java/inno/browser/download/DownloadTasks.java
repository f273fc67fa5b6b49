/*
 * Static entry points that work out a target path for a url and pass the url and path to
 * DownloadManager's singleton.
 */
package inno.browser.download;

import inno.browser.prefs.AppEnvironment;

public class DownloadTasks {

    public static void startDownload(String url) {
        String path = DownloadManager.getInstance().buildFilePath(url);
        enqueueDownload(url, path);
    }

    public static void startNamedDownload(String url, String filename) {
        // The filename goes straight after the download directory with .mp4 added, so any
        // separator must already end the directory string.
        String path = AppEnvironment.getInstance().getDownloadDir() + filename + ".mp4";
        enqueueDownload(url, path);
    }

    public static void enqueueDownload(String url, String path) {
        DownloadManager.getInstance().startDownload(url, path);
    }

}
