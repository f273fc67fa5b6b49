// Stand-in for the helper library's DrawableUtils: ripple drawables for view backgrounds.
package didikee.github.helper.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Builds RippleDrawables (API 21+).
 */
public class DrawableUtils {

    /**
     * A ripple of rippleColor over a plain backgroundColor.
     */
    public static Drawable createColorRipple(int rippleColor, int backgroundColor) {
        return createRipple(rippleColor, new ColorDrawable(backgroundColor), null);
    }

    /**
     * A ripple of color over content, bounded by mask (either may be null).
     */
    public static Drawable createRipple(int color, Drawable content, Drawable mask) {
        return new RippleDrawable(ColorStateList.valueOf(color), content, mask);
    }

    /**
     * A ripple of color over background; the opaque mask keeps the ripple visible and bounded to
     * the view even when background is null.
     */
    public static Drawable createRippleWithBackground(int color, Drawable background) {
        return createRipple(color, background, new ColorDrawable(Color.WHITE));
    }
}
