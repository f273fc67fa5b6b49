package inno.browser;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import inno.browser.download.DownloadManager;
import inno.browser.ui.BaseToolbarActivity;
import inno.browser.ui.adapter.DownloadFilePagerAdapter;
import inno.browser.ui.fragment.DownloadingFragment;
import inno.browser.ui.fragment.LocalFileFragment;
import inno.browser.wedget.CustomViewPager;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs: unfinished downloads, then the files in the download folder.
 */
public class DownloadsActivity extends BaseToolbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloads;
    }

    @Override
    protected void initViews() {
        setupToolbar(getString(R.string.downloads));
        // A restarted process can come straight back to this screen without the browser having
        // set up downloads; a second init does nothing.
        DownloadManager.getInstance().init(getApplicationContext());

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        CustomViewPager viewPager = findViewById(R.id.viewpager);

        String[] titles = new String[] {getString(R.string.downloading), getString(R.string.local_files)};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DownloadingFragment());
        fragments.add(new LocalFileFragment());
        viewPager.setAdapter(new DownloadFilePagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }
}
