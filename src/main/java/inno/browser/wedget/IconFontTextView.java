/*
 * A TextView that draws glyphs from an icon font stored in the app's assets. Each constructor
 * applies that font and turns off the extra font padding. FontHolder loads the typeface once and
 * shares it across all instances.
 */
package inno.browser.wedget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class IconFontTextView extends TextView {
    public IconFontTextView(Context context) {
        super(context);
        applyFont();
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        setTypeface(FontHolder.getTypeface(getContext()));
        setIncludeFontPadding(false);
    }

    public static class FontHolder {
        private static Typeface typeface;

        /**
         * Synchronized so that the asset is loaded only once; if loading throws, null is returned
         * and the next call tries again.
         */
        public static synchronized Typeface getTypeface(Context context) {
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
                } catch (Exception ignored) {
                }
            }
            return typeface;
        }
    }
}
