/*
 * Base for dialog fragments: onCreateView inflates the subclass's getLayoutId() layout into
 * contentView, and once the view exists onViewCreated hands the dialog's window, when it is
 * non-null, to configureWindow, which does nothing unless a subclass overrides it.
 */
package inno.browser.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Root view returned from onCreateView; null until the fragment has inflated its layout.
     */
    protected View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            configureWindow(window);
        }
    }

    /**
     *  获得fragment的布局id
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     *  配置指定的window信息
     * @param window dialog的window
     */
    protected void configureWindow(Window window) {

    }

}
