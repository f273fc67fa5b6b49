package inno.browser.wedget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Paging starts off because the flag defaults to false; setEnabled(true) turns swiping on.
 */
public class CustomViewPager extends ViewPager {
    private boolean enabled = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // performClick runs once a gesture ends, and only when paging is on.
        if (enabled && event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return (enabled && super.onTouchEvent(event));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (enabled && super.onInterceptTouchEvent(event));

    }

    @Override
    public boolean performClick() {
        return enabled && super.performClick();
    }

    // Only toggles paging; the view itself stays enabled
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

    }
}
