/*
 * Intro slide built from arguments. newInstance puts a text and a drawable resource id into the
 * fragment's arguments Bundle, and onCreateView reads both back into the inflated layout's image
 * and text views. Because the values live in the arguments rather than in fields, they are still
 * there when the framework recreates the fragment.
 */
package inno.browser.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import agency.tango.materialintroscreen.SlideFragment;

import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Intro slide with a picture above a help text.
 */
public class IntroFragment extends SlideFragment {

    private static final String ARG_TEXT = "text";
    private static final String ARG_DRAWABLE = "drawable";

    /**
     * Use this factory to create the slide: onCreateView reads both values from the arguments, and
     * the bare constructor never sets them.
     */
    public static IntroFragment newInstance(String text, int drawableRes) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putInt(ARG_DRAWABLE, drawableRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        Bundle args = getArguments();
        ((ImageView) view.findViewById(R.id.intro_image)).setImageResource(args.getInt(ARG_DRAWABLE));
        ((TextView) view.findViewById(R.id.intro_text)).setText(args.getString(ARG_TEXT));
        return view;
    }
}
