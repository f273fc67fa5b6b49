/*
 * Settings screen built on BaseToolbarActivity. initViews sets the toolbar title and makes each of
 * three rows open its own activity through openOnClick.
 */
package inno.browser.ui;

import android.content.Intent;
import android.view.View;

import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Settings menu target: a list opening the advanced settings, about and private PIN screens.
 */
public class SampleSettingActivity extends BaseToolbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sample_setting;
    }

    @Override
    protected void initViews() {
        setupToolbar(getString(R.string.settings));
        openOnClick(R.id.setting_advance, AdvanceSettingActivity.class);
        openOnClick(R.id.setting_about, AboutActivity.class);
        openOnClick(R.id.setting_private_pin, PrivatePinActivity.class);
    }

    /**
     * target is final so the anonymous listener can capture it; each click builds a new Intent
     * from this activity.
     */
    private void openOnClick(int viewId, final Class<?> target) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SampleSettingActivity.this, target));
            }
        });
    }
}
