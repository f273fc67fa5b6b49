/*
 * Hosts ClearFragment. Its done menu item clears each kind of browsing data whose switch is on in
 * the default SharedPreferences. Leaving by the up arrow or the back key returns RESULT_OK with a
 * DB_CHANGE extra that tells the caller whether a clear ran, and AdvanceSettingActivity reads the
 * same key.
 */
package inno.browser.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.util.LinkUtil;

import inno.browser.ui.fragment.ClearFragment;
import inno.video.downloader.videodownloader.allvideodownloader.R;

public class ClearActivity extends BaseToolbarActivity {

    /**
     * Set once any clear has run and never reset, so it stays true for the rest of the screen's
     * life.
     */
    private boolean dataChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_frame;
    }

    @Override
    protected void initViews() {
        setupToolbar(getString(R.string.clear));
        ClearFragment fragment = new ClearFragment();
        getFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up is handled here and not through the base class's onBackPressed path, so the DB_CHANGE
        // result is set before finish.
        if (itemId == android.R.id.home) {
            Intent data = new Intent();
            data.putExtra("DB_CHANGE", dataChanged);
            setResult(RESULT_OK, data);
            finish();
            return true;
        } else if (itemId == R.id.clear_menu_done_all) {
            clearSelectedData();
            return true;
        }
        // Any other item is reported as handled without doing anything.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the result and closes the screen; other keys keep their usual handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        Intent data = new Intent();
        data.putExtra("DB_CHANGE", dataChanged);
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    private void clearSelectedData() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // These defaults apply when a switch was never saved: cache and history are cleared by
        // default, while bookmarks, cookies, form data and passwords are not.
        boolean clearBookmarks = prefs.getBoolean(getString(R.string.sp_clear_bookmarks), false);
        boolean clearCache = prefs.getBoolean(getString(R.string.sp_clear_cache), true);
        boolean clearCookies = prefs.getBoolean(getString(R.string.sp_clear_cookie), false);
        boolean clearFormData = prefs.getBoolean(getString(R.string.sp_clear_form_data), false);
        boolean clearHistory = prefs.getBoolean(getString(R.string.sp_clear_history), true);
        boolean clearPasswords = prefs.getBoolean(getString(R.string.sp_clear_passwords), false);

        // The dialog is shown and dismissed within this same call, with every clear running on the
        // calling thread in between.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.toast_wait_a_minute));
        dialog.show();

        if (clearBookmarks) {
            LinkUtil.clearBookmarks(this);
        }

        if (clearCache) {
            LinkUtil.clearCache(this);
        }

        if (clearCookies) {
            LinkUtil.clearCookies(this);
        }

        if (clearFormData) {
            LinkUtil.clearFormData(this);
        }

        if (clearHistory) {
            LinkUtil.clearHistory(this);
        }

        if (clearPasswords) {
            LinkUtil.clearPasswords(this);
        }

        dialog.hide();
        dialog.dismiss();

        // Set to true even when every switch was off and nothing was cleared.
        dataChanged = true;
        ToastUtils.show(this, R.string.toast_clear_successful);
    }

}
