// Stand-in for the intro-screen library's MaterialIntroActivity: pages through added slides.
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the slides added with {@link #addSlide} in a ViewPager, with a button that goes to the
 * next slide and closes the screen on the last one.
 */
public class MaterialIntroActivity extends AppCompatActivity {

    private final List<SlideFragment> slides = new ArrayList<>();
    private LinearLayout root;
    private ViewPager pager;
    private Button nextButton;
    private FragmentStatePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        nextButton = new Button(this);
        nextButton.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        root.addView(nextButton, buttonParams);
        setContentView(root);

        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateControls();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the library, which first asks the current slide's canMoveFurther and
                // stays on that slide with an error message when it returns false, this stub
                // always moves to the next slide or finishes.
                int next = pager.getCurrentItem() + 1;
                if (next < slides.size()) {
                    pager.setCurrentItem(next, true);
                } else {
                    finish();
                }
            }
        });
        updateControls();
    }

    /**
     * Appends a page; call after super.onCreate.
     */
    public void addSlide(SlideFragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        updateControls();
    }

    private void updateControls() {
        int position = pager.getCurrentItem();
        nextButton.setText(position >= slides.size() - 1 ? "Done" : "Next");
        if (position < slides.size()) {
            SlideFragment slide = slides.get(position);
            // Colours switch here only once a page is selected, while the library blends them
            // between slides as the pager scrolls.
            root.setBackgroundColor(slide.backgroundColor());
            nextButton.setBackgroundColor(slide.buttonsColor());
        }
    }
}
