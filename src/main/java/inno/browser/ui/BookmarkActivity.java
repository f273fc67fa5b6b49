/*
 * Shows bookmarks and history as two tabs of a pager, and returns a url, a new-tab flag and two
 * update flags to its caller. Each page holds a BookmarksHistoryFragment, and the delete button
 * asks the visible page to confirm clearing. Every exit goes through finishWithResult, so the
 * caller always receives RESULT_OK.
 */
package inno.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import inno.browser.ui.fragment.BookmarksHistoryFragment;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity extends BaseToolbarActivity {

    private BookmarksHistoryFragment bookmarkFragment;
    private BookmarksHistoryFragment historyFragment;
    /**
     * Both flags start false and are sent back as they stand when the screen finishes.
     * setUpdateBookmark and setUpdateAutoComplete change them.
     */
    private boolean updateBookmark = false;
    private boolean updateAutoComplete = false;

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, BookmarkActivity.class);
        intent.putExtra("url", url);
        // Started for a result with request code 8001, passing the current url in the url extra.
        activity.startActivityForResult(intent, 8001);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookmark_;
    }

    @Override
    protected void setupLayout() {
        // Sets the layout directly and skips the base container, so this layout carries its own
        // back and delete buttons.
        this.setContentView(getLayoutId());
    }

    @Override
    protected void initViews() {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewpager);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is bookmarks and page 1 is history, matching the order in which fragments
                // are added below. The flag passed to confirmClear is false for the first page and
                // true for the second.
                if (viewPager != null) {
                    int position = viewPager.getCurrentItem();
                    if (position == 0) {
                        bookmarkFragment.confirmClear(false);
                    } else if (position == 1){
                        historyFragment.confirmClear(true);
                    }
                }
            }
        });

        String[] titles = new String[] {getString(R.string.bookmark), getString(R.string.history)};
        List<Fragment> fragments = new ArrayList<>();
        // The two fragments differ only in the code given to newInstance, 256 or 257.
        bookmarkFragment = BookmarksHistoryFragment.newInstance(256);
        historyFragment = BookmarksHistoryFragment.newInstance(257);
        fragments.add(bookmarkFragment);
        fragments.add(historyFragment);
        viewPager.setAdapter(new BookmarkPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // setupWithViewPager takes tab names from getPageTitle, so titles must stay in the same
        // order as fragments.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onBackPressed() {
        // Back returns an empty url and no new tab, still with RESULT_OK and the current update
        // flags.
        finishWithResult("", false);
    }

    /**
     * newTab is sent back as the new_tab extra.
     */
    public void finishWithResult(String url, boolean newTab) {
        // All four extras are always set, so the returned Intent never lacks one of these keys.
        Intent data = new Intent();
        data.putExtra("url", url);
        data.putExtra("new_tab", newTab);
        data.putExtra("update_bookmark", updateBookmark);
        data.putExtra("update_auto_complete", updateAutoComplete);
        setResult(RESULT_OK, data);
        finish();
    }

    public void setUpdateAutoComplete(boolean updateAutoComplete) {
        this.updateAutoComplete = updateAutoComplete;
    }

    public void setUpdateBookmark(boolean updateBookmark) {
        this.updateBookmark = updateBookmark;
    }

    /**
     * Keeps both pages in memory, and getItem returns the same instances created in initViews.
     * After a recreation the pager shows the restored pages instead, so the fields follow them.
     */
    private class BookmarkPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;
        private List<Fragment> fragments;

        public BookmarkPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any position other than 0 is treated as history; with two pages, that means position
            // 1.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                bookmarkFragment = (BookmarksHistoryFragment) fragment;
            } else {
                historyFragment = (BookmarksHistoryFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the fragment list, and getPageTitle indexes titles by the
            // same position, so the two must be the same length.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
