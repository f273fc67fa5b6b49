package inno.browser.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Opens a mail app, through a chooser, with a feedback message about a page.
 */
public class EmailSender {

    private static final String ADDRESS = "feedback@example.invalid";

    /**
     * @param pageUrl the page the feedback is about; an empty one leaves the page line out
     */
    public static void sendFeedbackEmail(Context context, String pageUrl) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ADDRESS));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + context.getString(R.string.app_name));
        String body = context.getString(R.string.feedback_body);
        if (!TextUtils.isEmpty(pageUrl)) {
            body = body + "\n\n" + context.getString(R.string.feedback_page, pageUrl);
        }
        intent.putExtra(Intent.EXTRA_TEXT, body);

        Intent chooser = Intent.createChooser(intent, context.getString(R.string.feedback));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.toast_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }
}
