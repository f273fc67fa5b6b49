/*
 * Sets up a PopupWindow through a builder: the Builder collects the content view, size, animation
 * and touch options, and build() passes itself to the private constructor, which copies them onto
 * the window. A content view is required; width and height default to WRAP_CONTENT, and the
 * animation is applied only when one was set.
 */
package inno.browser.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import didikee.github.helper.drawable.DisplayUtils;

public class CustomPopupWindow extends PopupWindow {

    /**
     * Throws before any other property is set if setContentView was never called on the builder.
     */
    private CustomPopupWindow(Builder builder) {
        if (builder.contentView != null) {
            this.setContentView(builder.contentView);
        } else {
            throw new RuntimeException("You should inflate view first");
        }
        // 设置布局相关属性
        setWidth(builder.width);
        setHeight(builder.height);
        // With useBackground, which the builder leaves true and offers no setter for, focus,
        // outside touch and background come from the builder fields, whose defaults are true, true
        // and a transparent drawable.
        if (builder.useBackground) {
            // 是否获得焦点：获得焦点就可以进行操作，否则不可以操作
            setFocusable(builder.focusable);
            // 当PopupWindow获得焦点后, 如果触摸到PopupWindow外面, 则dismiss弹窗
            setOutsideTouchable(builder.outsideTouchable);
            // 设置背景颜色 点击屏幕其他地方会消失（点击不能穿透）
            if(builder.background != null){
                setBackgroundDrawable(builder.background);
            }
        } else {
            // Otherwise the popup is focusable but ignores outside touches and has no background
            // drawable.
            setFocusable(true);
            setOutsideTouchable(false);
            setBackgroundDrawable(null);
        }

        // -1 means no animation style was chosen, so the window keeps PopupWindow's default
        // animation.
        if (builder.animationStyle != -1) {
            setAnimationStyle(builder.animationStyle);
        }
    }

    public static class Builder{
        public Context context;
        private View contentView;
        /**
         * Fully transparent, but it still counts as a background for outside touches.
         */
        private Drawable background = new ColorDrawable(Color.TRANSPARENT);// set default to transparent
        private int animationStyle = -1;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private boolean useBackground = true; // use default background
        private Pair<Integer, Integer> sizes;

        public Builder(Context context) {
            this.context = context;
            sizes = DisplayUtils.getScreenSize(context);
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
        
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public CustomPopupWindow build(){
            return new CustomPopupWindow(this);
        }
    }
}
