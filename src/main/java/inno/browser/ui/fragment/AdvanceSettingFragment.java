/*
 * Settings screen built from the preference_setting XML. While resumed it listens for preference
 * changes: any change sets settingsChanged, user agent changes update the list summary, and cookie
 * changes are applied to CookieManager at once. Clicks are routed by each preference's title
 * resource to the whitelist and clear-data screens, the export tasks, or a text file picker for
 * imports. When destroyed, the fragment reports through PreferenceFlags whether anything changed.
 */
package inno.browser.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.webkit.CookieManager;

import com.sylelix.browser.task.ExportBookmarksTask;
import com.sylelix.browser.task.ExportWhitelistTask;
import com.sylelix.browser.config.PreferenceFlags;

import inno.browser.ui.ClearActivity;
import inno.browser.ui.WhitelistActivity;
import inno.video.downloader.videodownloader.allvideodownloader.R;

public class AdvanceSettingFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set by any preference change seen between onResume and onPause; published once in onDestroy.
     */
    private boolean settingsChanged = false;

    private ListPreference userAgentPref;
    private String[] userAgentEntries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_setting);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        final SharedPreferences prefs = getPreferenceScreen()
                .getSharedPreferences();
        // Registered here and removed in onPause, so changes are only tracked while the screen is
        // in the foreground.
        prefs.registerOnSharedPreferenceChangeListener(this);

        userAgentEntries = getResources()
                .getStringArray(R.array.setting_entries_user_agent);

        userAgentPref = (ListPreference) findPreference(
                getString(R.string.sp_user_agent)
        );

        // The user agent is stored as a numeric string; with nothing stored, "0" picks the first
        // entry, and a non-numeric value throws NumberFormatException.
        int userAgentIndex = Integer.valueOf(
                prefs.getString(getString(R.string.sp_user_agent), "0"));
        userAgentPref.setSummary(userAgentEntries[userAgentIndex]);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceFlags.setSettingsChanged(settingsChanged);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        final Activity activity = getActivity();
        // Preferences are matched by title resource id; any other preference goes straight to the
        // default handling below.
        final int title = preference.getTitleRes();

        if (title == R.string.setting_title_whitelist) {
            Intent intent = new Intent(getActivity(), WhitelistActivity.class);
            getActivity().startActivity(intent);
        } else if (title == R.string.setting_title_export_whilelist) {
            new ExportWhitelistTask(activity).execute();
        } else if (title == R.string.setting_title_import_whilelist) {
            // Both import entries open a picker for openable plain text files; because the
            // activity, not this fragment, starts it, the result arrives in the activity's
            // onActivityResult.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("text/plain");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // request code for importing the whitelist
            getActivity().startActivityForResult(intent, 259);
        } else if (title == R.string.setting_title_export_bookmarks) {
            new ExportBookmarksTask(activity).execute();
        } else if (title == R.string.setting_title_import_bookmarks) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("text/plain");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // request code for importing bookmarks
            getActivity().startActivityForResult(intent, 256);
        } else if (title == R.string.setting_title_clear_control) {
            Intent intent = new Intent(getActivity(), ClearActivity.class);
            // request code for clearing data
            getActivity().startActivityForResult(intent, 260);
        }
        return super.onPreferenceTreeClick(preferenceScreen,
                preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Set for every key, even keys that neither branch below handles.
        settingsChanged = true;
        String sp_user_agent = getString(R.string.sp_user_agent);
        String sp_cookies = getString(R.string.sp_cookies);
        if (key.equals(sp_user_agent)) {
            int userAgentChoice = Integer.valueOf(
                    sharedPreferences.getString(key, "0"));

            // Choices 0 and 1 use their entry as the summary; any other value, for example "3", is
            // reset to "2" and given the custom summary.
            if (userAgentChoice >= 0 &&
                    userAgentChoice <= 1) {
                userAgentPref.setSummary(userAgentEntries[userAgentChoice]);
            } else {
                userAgentPref.setValue("2");
                userAgentPref.setSummary(R.string.setting_summary_user_agent_custom);
            }
        } else if (key.equals(sp_cookies)) {
            // Cookie acceptance follows the setting immediately, defaulting to true when the key
            // is unset.
            CookieManager.getInstance().setAcceptCookie(
                    sharedPreferences.getBoolean(sp_cookies, true));
        }
    }

}
