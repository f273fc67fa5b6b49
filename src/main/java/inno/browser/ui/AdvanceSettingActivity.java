/*
 * Hosts AdvanceSettingFragment in a frame and handles results from screens started for it. A
 * picked file starts a bookmark or whitelist import task bound to the fragment, and a DB_CHANGE
 * result is copied into PreferenceFlags.
 */
package inno.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.task.ImportBookmarksTask;
import com.sylelix.browser.task.ImportWhitelistTask;
import com.sylelix.browser.config.PreferenceFlags;

import inno.browser.ui.fragment.AdvanceSettingFragment;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.io.File;

public class AdvanceSettingActivity extends BaseToolbarActivity {

    /**
     * Kept in a field so the import tasks in onActivityResult report to the same fragment instance
     * that was added.
     */
    private AdvanceSettingFragment settingsFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_frame;
    }

    @Override
    protected void initViews() {
        setupToolbar(getString(R.string.advance_setting));

        settingsFragment = new AdvanceSettingFragment();
        getFragmentManager().beginTransaction().replace(R.id.frame, settingsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back. Every item returns true, handled or not, so this replaces the base class
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null){
                // Only the path part of the returned Uri is used as the File path.
                File file = new File(data.getData().getPath());
                new ImportBookmarksTask(settingsFragment, file).execute();
            } else {
                // A cancelled pick, or a result with no Uri, shows a failure toast and imports
                // nothing.
                ToastUtils.show(this, R.string.toast_import_bookmarks_failed);
            }
        } else if (requestCode == 259) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null){
                File file = new File(data.getData().getPath());
                new ImportWhitelistTask(settingsFragment, file).execute();
            } else {
                ToastUtils.show(this, R.string.toast_import_whitelist_failed);
            }
        } else if (requestCode == 260) {
            // This DB_CHANGE key matches the extra that ClearActivity returns. If the extra is
            // missing or the result is not OK, the flag is left alone.
            if (resultCode == Activity.RESULT_OK
                    && data != null
                    && data.hasExtra("DB_CHANGE")){
                PreferenceFlags.setBookmarksChanged(data.getBooleanExtra("DB_CHANGE", false));
            }
        }

    }
}
