package inno.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page, such as the disclaimer, under a toolbar with its title.
 */
public class SampleWebActivity extends BaseToolbarActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, SampleWebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // 0: the content is the web view from getCustomView.
        return 0;
    }

    @Override
    protected View getCustomView() {
        webView = new WebView(this);
        return webView;
    }

    @Override
    protected void initViews() {
        setupToolbar(getIntent().getStringExtra(EXTRA_TITLE));
        // Links followed on the page stay in this view rather than opening another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
