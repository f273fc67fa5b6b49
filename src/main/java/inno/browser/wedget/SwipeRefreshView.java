/*
 * A swipe-to-refresh layout that inflates its own container holding a RecyclerView and,
 * optionally, an empty-state layout. The empty layout comes from the emptyLayout XML attribute or
 * from setEmptyLayout, and updateVisibility switches between list and empty view by item count.
 * The one-argument constructor reads no attributes, so that path has no empty view until
 * setEmptyLayout is called.
 */
package inno.browser.wedget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import inno.video.downloader.videodownloader.allvideodownloader.R;

public class SwipeRefreshView extends SwipeRefreshLayout {

    private FrameLayout container;
    private RecyclerView recyclerView;
    private View emptyView;
    // Marker for "no empty layout configured"
    private int emptyLayoutId = -2147483647;

    public SwipeRefreshView(Context context) {
        super(context);
        initViews();
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the emptyLayout attribute and keeps the marker value when the attribute is absent.
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SwipeRefreshView,
                0, 0);

        try {
            emptyLayoutId = array.getResourceId(R.styleable.SwipeRefreshView_emptyLayout, emptyLayoutId);
        } finally {
            // Recycled in finally so that the TypedArray is released even if the read throws.
            array.recycle();
        }
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_with_empty, this);

        container = findViewById(R.id.srl_container);
        recyclerView = findViewById(R.id.recyclerView);
        setDefaultStyle();
        updateEmptyLayout();
    }

    private void updateEmptyLayout() {
        try {
            // Removes the empty view added earlier, found by its assigned id, so that replacing
            // the layout does not stack two empty views.
            View oldEmptyView = findViewById(R.id.emptyLayout);

            if (oldEmptyView != null) {
                container.removeView(oldEmptyView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (emptyLayoutId != -2147483647) {
            // Inflated without a parent and then added with MATCH_PARENT, so that it fills the
            // container.
            emptyView = LayoutInflater.from(getContext()).inflate(emptyLayoutId, null);
            // This id lets a later updateEmptyLayout find and remove the view.
            emptyView.setId(R.id.emptyLayout);
            container.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setDefaultStyle() {
        setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        setProgressBackgroundColorSchemeColor(Color.WHITE);
        setSize(SwipeRefreshLayout.DEFAULT);
    }

    /**
     * Replaces any current empty view at once; passing the marker value removes it without adding
     * a new one.
     */
    public void setEmptyLayout(int layout) {
        this.emptyLayoutId = layout;
        updateEmptyLayout();
    }

    /**
     * With no empty view configured, this and showRecyclerView do nothing and the list keeps its
     * visibility.
     */
    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void showRecyclerView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, 3 items shows the list and hides the empty view, while 0 or a negative count
     * shows the empty view.
     */
    public void updateVisibility(int dataCount) {
        if (dataCount > 0) {
            showRecyclerView();
        } else {
            showEmptyView();
        }
    }

    public View getEmptyLayout() {
        return emptyView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
