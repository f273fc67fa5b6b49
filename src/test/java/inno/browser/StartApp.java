/*
 * Launches the browser under Robolectric as a JUnit test, optionally first passing the URL from
 * the start.url system property as a VIEW intent through IntentReceiverActivity, whose next
 * started intent then launches the browser. After letting start-up run, it prints the tab count,
 * the address bar and every visible non-empty text. It then draws the decor view into a 720x1280
 * bitmap and writes it as a PNG under target.
 */
package inno.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import inno.browser.ui.IntentReceiverActivity;
import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * The start command (see README): the host's part only. It starts the launcher activity under
 * Robolectric (a given URL goes as a VIEW intent through IntentReceiverActivity first), prints
 * what the screen shows and writes a screenshot to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty default means a plain MAIN launch.
        String url = System.getProperty("start.url", "");
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (!url.isEmpty()) {
            Activity receiver = Robolectric.buildActivity(IntentReceiverActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url))).create().get();
            launch = shadowOf(receiver).getNextStartedActivity();
        }
        Activity activity = Robolectric.buildActivity(VBrowserActivity.class, launch).setup().get();
        // Half a second of looper time lets posted start-up work run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        System.out.println("Tabs: " + ((TextView) activity.findViewById(R.id.tv_tab_count)).getText());
        System.out.println("Address bar: " + ((TextView) activity.findViewById(R.id.main_search_bar_input)).getText());
        View decor = activity.getWindow().getDecorView();
        // 720x1280 px is the 360x640 dp configured screen at xhdpi's factor of 2.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("Visible texts:" + texts);

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; FileOutputStream throws if the
        // target folder does not exist.
        File png = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Pre-order walk that skips whole subtrees which are not VISIBLE and appends each non-empty
     * text in brackets.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
