/*
 * Keeps a short search-word history, serialised with Gson as a JSON string array and written
 * through d.a under one key, then read back through d.b. It also holds a download success counter
 * and a rating timestamp under their own keys. Each history change reads the whole list, edits it
 * in memory and writes the whole list back.
 */
package inno.browser.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import didikee.github.helper.misc.d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistory {
    private static final String PREF = "sp_history_search_words";
    private static final int HISTORY_SIZE = 10;

    public static List<String> getHistory(Context context) {
        String history = (String) d.b(context, PREF, "");
        // Gson returns null for the empty-string default, which becomes an empty list below; the
        // ArrayList copy is needed because Arrays.asList alone gives a fixed-size list.
        String[] words = new Gson().fromJson(history, String[].class);

        if (words == null) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(Arrays.asList(words));
        }
    }

    public static void saveHistory(Context context, List<String> words) {
        d.a(context, PREF, new Gson().toJson(words));
    }

    private static void addToHistory(List<String> list, String word) {
        if (list == null || TextUtils.isEmpty(word)) {
            return;
        }

        int index = -1;
        // The loop does not stop early, so if duplicates exist the last case-insensitive match is
        // the one moved.
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            if (item.equalsIgnoreCase(word)) {
                index = i;
            }
        }

        // A repeated word moves to the front in its new spelling, while a new word is inserted at
        // the front after dropping the oldest once ten are stored, e.g. ten entries plus one new
        // still leave ten.
        if (index > -1) {
            list.remove(index);
            list.add(0, word);
        } else {
            if (list.size() >= HISTORY_SIZE) {
                list.remove(list.size() - 1);
            }
            list.add(0, word);
        }
    }

    public static void removeHistory(Context context, String word) {
        List<String> list = getHistory(context);
        // Removal here is exact and case-sensitive, unlike the matching in addToHistory.
        list.remove(word);
        saveHistory(context, list);
    }

    public static void clearHistory(Context context) {
        saveHistory(context, new ArrayList<String>());
    }

    public static void addSearchWord(Context context, String word) {
        List<String> list = getHistory(context);
        addToHistory(list, word);
        saveHistory(context, list);
    }

    private static final String PREF_DOWNLOAD_SUCCESS_NUM = "sp_download_success_count";

    public static int getDownloadSuccessCount(Context context) {
        if (context != null) {
            return (int) d.b(context, PREF_DOWNLOAD_SUCCESS_NUM, 0);
        }
        return 0;
    }

    public static void incrementDownloadSuccessCount(Context context) {
        if (context != null) {
            int count = getDownloadSuccessCount(context);
            d.a(context, PREF_DOWNLOAD_SUCCESS_NUM, (count + 1));
        }
    }

    private static final String PREF_RATE_TIME = "sp_rate_time";

    public static long getRateTime(Context context) {
        if (context != null) {
            return (long) d.b(context, PREF_RATE_TIME, 0L);
        }
        return 0L;
    }

    public static void recordRateTime(Context context) {
        if (context != null) {
            d.a(context, PREF_RATE_TIME, System.currentTimeMillis());
        }
    }

    public static void setRateNever(Context context) {
        if (context != null) {
            // Long.MAX_VALUE - 1 stores a rate time that any real current time stays below.
            d.a(context, PREF_RATE_TIME, Long.MAX_VALUE - 1);
        }
    }
}
