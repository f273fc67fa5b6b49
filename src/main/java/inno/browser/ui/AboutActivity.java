/*
 * Shows the app version and a sentence in which the disclaimer and privacy policy parts are
 * tappable links. Each link opens SampleWebActivity with the link text as its title. initViews
 * sets the toolbar, fills in the version line, and then builds the linked sentence.
 */
package inno.browser.ui;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import didikee.github.helper.misc.c;

import inno.video.downloader.videodownloader.allvideodownloader.R;

public class AboutActivity extends BaseToolbarActivity {

    private TextView tv_version;
    private TextView tv_info;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        setupToolbar(getString(R.string.about));

        tv_info = findViewById(R.id.tv_info);
        tv_version = findViewById(R.id.tv_version);

        // The string from c.a is placed after the version label, with a space between them.
        String versionName = c.a(this);
        tv_version.setText(getString(R.string.version) + " " + versionName);

        setupPolicyText();
    }

    private void setupPolicyText() {
        int linkColor = ContextCompat.getColor(this, R.color.hint);
        String disclaimer_str = getString(R.string.disclaimer);
        String pp_str = getString(R.string.privacy_policy);
        // The sentence is the agree, disclaimer, and, policy strings joined by single spaces, so
        // both link texts appear in it.
        String content = getString(R.string.agree) + " " + disclaimer_str + " " + getString(R.string.and) + " " + pp_str;
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        // indexOf takes the first match. If a link text also appeared earlier, for example inside
        // the agree string, its span would cover that earlier copy instead.
        int disclaimer_start = content.indexOf(disclaimer_str);
        int pp_start = content.indexOf(pp_str);

        ClickableSpan href_disclaimer = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SampleWebActivity.open(AboutActivity.this, disclaimer_str, "https://legal.example/disclaimer");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(true);
            }

        };

        ClickableSpan href_privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SampleWebActivity.open(AboutActivity.this, pp_str, "https://legal.example/privacy-policy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(true);
            }
        };

        // EXCLUSIVE_EXCLUSIVE keeps each span to exactly the link text, ending at start plus the
        // text length.
        builder.setSpan(href_disclaimer, disclaimer_start, disclaimer_start + disclaimer_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(href_privacyPolicy, pp_start, pp_start + pp_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_info.setText(builder);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        tv_info.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
