/*
 * Intro slide that inflates one fixed layout. It takes no arguments and is not attached to the
 * container; the fragment manager adds the returned view.
 */
package inno.browser.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import agency.tango.materialintroscreen.SlideFragment;

import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Intro slide telling that videos on YouTube cannot be downloaded.
 */
public class IntroYoutubeFragment extends SlideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_youtube, container, false);
    }
}
