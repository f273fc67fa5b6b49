package inno.browser.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * File names from URLs or paths, and showing or hiding the soft keyboard.
 */
public class CommonUtils {

    /**
     * The last path segment, extension kept: "https://h/a/clip.mp4?x=1" gives "clip.mp4". The query
     * and fragment are cut only from URLs, so a local path keeps any '?' or '#' in its name.
     */
    public static String getFileName(String urlOrPath) {
        if (TextUtils.isEmpty(urlOrPath)) {
            return "";
        }
        String path = urlOrPath;
        if (path.contains("://")) {
            int index = path.indexOf('#');
            if (index >= 0) {
                path = path.substring(0, index);
            }
            index = path.indexOf('?');
            if (index >= 0) {
                path = path.substring(0, index);
            }
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
