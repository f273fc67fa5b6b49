package inno.browser.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Check boxes choosing which kinds of browsing data ClearActivity clears.
 */
public class ClearFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_clear);
    }
}
