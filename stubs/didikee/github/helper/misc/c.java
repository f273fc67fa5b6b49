// Stand-in for the helper library's app-info helper (class name c kept for its callers): version name.
package didikee.github.helper.misc;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App version info.
 */
public class c {

    /**
     * Returns the app's versionName, or "" when the package is not found.
     */
    public static String a(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
