/*
 * Base for screens with a toolbar. onCreate builds the layout, styles the status and action bars,
 * and then calls initViews. Subclasses supply either a layout id or, with id 0, a custom view, and
 * they call setupToolbar from initViews once the layout is in place.
 */
package inno.browser.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.b.a.b;

import inno.video.downloader.videodownloader.allvideodownloader.R;

public abstract class BaseToolbarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews runs last so that the views it looks up, including
        // R.id.toolbar, are already in the content view.
        setupLayout();
        setupStatusBar();
        initViews();
    }

    protected void setupLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The container is inflated with no parent, and the page is appended after its own
        // children at full width and height.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_simple_base, null);

        int resId = getLayoutId();
        // A layout id of 0 falls back to getCustomView. If that also returns null, only the empty
        // container is shown.
        if (resId == 0) {
            View customView = getCustomView();
            if (customView != null) {
                layout.addView(customView, MATCH_PARENT, MATCH_PARENT);
            }
        } else {
            layout.addView(inflater.inflate(resId, null), MATCH_PARENT, MATCH_PARENT);
        }
        setContentView(layout);
    }

    protected void setupStatusBar() {
        b.a (this, Color.WHITE, 0);
        ActionBar actionBarCompat = getSupportActionBar();
        // This runs before initViews calls setupToolbar, so it only reaches an action bar that
        // already exists; if there is none, this step is skipped.
        if (actionBarCompat != null) actionBarCompat.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        b.a(this);

    }

    protected void setupToolbar(String title) {
        // Needs a view with id toolbar in the inflated layout. The up arrow enabled here is
        // handled by onOptionsItemSelected.
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(title);
        ActionBar actionBarCompat = getSupportActionBar();
        if (actionBarCompat != null) {
            actionBarCompat.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The toolbar's up arrow, shown by setupToolbar, goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected abstract int getLayoutId();
    @Override
    protected abstract void initViews();

    /**
     * Override this method to supply the content view when getLayoutId() returns 0.
     *
     * @return the custom view you want to add
     */
    protected View getCustomView() {
        return null;
    }

}
