package inno.browser.ui.dialog;

import android.content.Context;
import android.view.Gravity;

/**
 * Full-width dialog at the top of the screen that holds the tab switcher its caller puts in.
 */
public class TabsDialog extends BaseDialog {

    public TabsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.TOP;
    }
}
