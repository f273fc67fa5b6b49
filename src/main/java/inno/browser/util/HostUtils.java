package inno.browser.util;

import android.net.Uri;

/**
 * Host part of a URL.
 */
public class HostUtils {

    /**
     * @return the host, or null for a null URL or one without a host
     */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getHost();
    }
}
