// Stand-in for the helper library's NetworkUtils: names the active network type.
package didikee.github.helper.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Active network type.
 */
public class NetworkUtils {

    /**
     * Returns "WIFI", "MOBILE", "NONE" when not connected, or "UNKNOWN" for other networks.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                return "UNKNOWN";
        }
    }
}
