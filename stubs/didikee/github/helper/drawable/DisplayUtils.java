// Stand-in for the helper library's DisplayUtils: dp-to-pixel conversion and screen size.
package didikee.github.helper.drawable;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

/**
 * Display measurements from the context's DisplayMetrics.
 */
public class DisplayUtils {

    /**
     * Converts dp to whole pixels, rounded, using the screen density.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Returns the screen size in pixels as (width, height).
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
