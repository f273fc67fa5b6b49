/*
 * Builds the intro walkthrough: three IntroFragment slides, each pairing a help string with an
 * image, followed by IntroYoutubeFragment as the last slide.
 */
package inno.browser.ui;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.os.Bundle;

import inno.browser.ui.fragment.IntroFragment;
import inno.browser.ui.fragment.IntroYoutubeFragment;
import inno.video.downloader.videodownloader.allvideodownloader.R;

public class IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides show in the order they are added, so help_0 with its image comes first and the
        // video slide comes last.
        addSlide(IntroFragment.newInstance(getString(R.string.help_0), R.drawable.help1));
        addSlide(IntroFragment.newInstance(getString(R.string.help_1), R.drawable.help2));
        addSlide(IntroFragment.newInstance(getString(R.string.help_2), R.drawable.help3));
        addSlide(new IntroYoutubeFragment());
    }
}
