/*
 * Builds a PopupWindow from a PopupBuilder: the builder gathers a content view and a background,
 * and build() hands the builder to the private constructor, which copies its settings onto the
 * window. A content view must be set before build(), or construction throws. Unless changed, the
 * window wraps its content, has a transparent background and is both focusable and dismissible by
 * outside touches.
 */
package inno.browser.wedget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import didikee.github.helper.drawable.DisplayUtils;

public class ConfigurablePopupWindow extends PopupWindow {
    private ConfigurablePopupWindow(PopupBuilder popupBuilder) {
        super();
        // Must check if content view is null
        if (popupBuilder.contentView == null) {
            throw new RuntimeException("You should inflate view first");
        }

        setContentView(popupBuilder.contentView);
        setWidth(popupBuilder.width);
        setHeight(popupBuilder.height);

        // With customBackground set, the builder's focus, outside-touch and background settings
        // apply; otherwise the window is fixed as focusable, not outside-touchable and without a
        // background.
        if (popupBuilder.customBackground) {
            setFocusable(popupBuilder.focusable);
            setOutsideTouchable(popupBuilder.outsideTouchable);

            // A null passed to setBackground leaves the window's own background as it is.
            if (popupBuilder.background != null) {
                setBackgroundDrawable(popupBuilder.background);
            }
        } else {
            setFocusable(true);
            setOutsideTouchable(false);
            setBackgroundDrawable(null);
        }

        // -1 means no animation was chosen, so the window keeps its default animation.
        if (popupBuilder.animationStyle != -1) {
            setAnimationStyle(popupBuilder.animationStyle);
        }
    }


    public static class PopupBuilder {
        public Context context;
        private View contentView;

        private Drawable background = new ColorDrawable(Color.TRANSPARENT);
        private int animationStyle = -1;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Pair<Integer, Integer> screenSize;
        private boolean customBackground = true;

        public PopupBuilder(Context context) {
            this.context = context;
            // The screen size is read once, when the builder is created.
            screenSize = DisplayUtils.getScreenSize(context);
        }

        public PopupBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public PopupBuilder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public ConfigurablePopupWindow build() {
            return new ConfigurablePopupWindow(this);
        }
    }
}
