package inno.browser.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: each names its layout and sets up its views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
