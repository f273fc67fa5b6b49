/*
 * Measures a remote resource's size without fetching its body, by opening a connection, sending
 * HEAD and reading the reported length; callers elsewhere run it on worker threads.
 */
package inno.browser.download2;

import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    // Asks the server for the resource size with a HEAD request; -1 on failure.
    public static long getContentLength(String urlStr) {
        URL url;
        long size = -1;
        HttpURLConnection conn = null;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");

            // From API 24 (N) the long variant lifts the int limit; the older call reports -1 for
            // unknown or over-2GB lengths.
            size = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? conn.getContentLengthLong()
                    : conn.getContentLength();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return size;
    }
}
