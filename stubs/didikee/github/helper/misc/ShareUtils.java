// Stand-in for the helper library's ShareUtils: the app-store intent.
package didikee.github.helper.misc;

import android.content.Intent;
import android.net.Uri;

/**
 * Market intents.
 */
public class ShareUtils {

    /**
     * An intent that opens the store page of packageName.
     */
    public static Intent createMarketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
