/*
 * Receives an outside intent, logs its action and categories, and passes the first usable text to
 * VBrowserActivity. The data Uri takes priority over clip data, and when neither is present the
 * activity just finishes.
 */
package inno.browser.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import inno.browser.VBrowserActivity;
import inno.browser.util.DebugLog;

import java.util.Iterator;
import java.util.Set;

public class IntentReceiverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        Set<String> categories = intent.getCategories();
        Uri data = intent.getData();
        if (!TextUtils.isEmpty(action)) {
            Log.e("IntentReceiverActivity", "action: " + action);
        }

        if (categories != null && !categories.isEmpty()) {
            Iterator<String> iterator = categories.iterator();
            while (iterator.hasNext()) {
                Log.e("IntentReceiverActivity", "categories: " + iterator.next());
            }
        }

        // A non-empty data Uri is used as it is, so any clip data on the same intent is never
        // read.
        if (data != null) {
            String url = data.toString();
            Log.e("IntentReceiverActivity", "uri: " + url);
            if (!TextUtils.isEmpty(url)) {
                openInBrowser(url);
                return;
            }
        }

        ClipData clipData = intent.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            // Only the text of the first clip item is used. An item with no or empty text falls
            // through to handleNoMatch.
            CharSequence text = clipData.getItemAt(0).getText();
            if (!TextUtils.isEmpty(text)) {
                openInBrowser(text.toString());
                return;
            }
        }

        handleNoMatch();
    }

    private void openInBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(IntentReceiverActivity.this, VBrowserActivity.class);
        // The text is sent in the intent_query extra, whether it came from the Uri or from the
        // clip.
        intent.putExtra("intent_query", url);
        startActivity(intent);
        // Finishing after starting the browser removes this screen, so it does not stay behind the
        // browser.
        finish();
    }

    private void handleNoMatch() {
        // Nothing usable was found, so this logs and closes without opening anything.
        DebugLog.log("IntentReceiverActivity noMatchError");
        finish();
    }
}
