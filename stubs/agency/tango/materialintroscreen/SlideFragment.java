// Stand-in for the intro-screen library's SlideFragment: the base class of one intro page.
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.support.v4.app.Fragment;

/**
 * One page of a {@link MaterialIntroActivity}; gives the colours the activity uses while it is shown.
 */
public class SlideFragment extends Fragment {

    /**
     * Background colour behind this page.
     */
    public int backgroundColor() {
        return Color.WHITE;
    }

    /**
     * Colour of the next/done button on this page.
     */
    public int buttonsColor() {
        return Color.rgb(0x21, 0x96, 0xF3);
    }
}
