/*
 * Supplies a view pager with a list of fragments and a parallel array of tab titles, matched by
 * position. A null fragment list yields zero pages, and the titles array must have an entry for
 * every fragment index.
 */
package inno.browser.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DownloadFilePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String titles[];

    public DownloadFilePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
