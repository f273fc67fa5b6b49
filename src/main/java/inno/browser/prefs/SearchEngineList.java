/*
 * Builds the selectable search engines as ItemInfo entries holding an icon, a name and a query URL
 * prefix, and reads and writes the chosen engine in default shared preferences. getEngines makes
 * one entry per string in the settings entry array by position, so that array's order has to match
 * the switch in getEngine. The selection is stored as a string index, the form list preferences
 * use.
 */
package inno.browser.prefs;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import inno.browser.bean.ItemInfo;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.ArrayList;
import java.util.List;

public class SearchEngineList {

    private Context context;
    private Resources resources;

    public SearchEngineList(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    public List<ItemInfo> getEngines() {
        List<ItemInfo> list = new ArrayList<>();

        // Only the array's length is used; its labels are never read.
        String[] engines = resources.getStringArray(R.array.setting_entries_search_engine);
        for (int i = 0; i < engines.length; i++) {
            list.add(getEngine(i));
        }

        return list;
    }

    public ItemInfo getEngine(int index) {
        // The custom prefix is read on every call and defaults to Google's query URL when none is
        // saved.
        String customUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.sp_search_engine_custom), "https://www.google.com/search?q=");

        switch (index) {
            case 0:
                return new ItemInfo(R.drawable.ic_menu_google, "Google",
                        "https://www.google.com/search?q=");
            case 1:
                return new ItemInfo(R.drawable.ic_menu_duckduckgo, "DuckDuckGo",
                        "https://duckduckgo.com/?q=");
            case 2:
                return new ItemInfo(R.drawable.ic_menu_startpage, "StartPage",
                        "https://startpage.com/do/search?query=");
            case 3:
                return new ItemInfo(R.drawable.ic_menu_bing, "Bing",
                        "http://www.bing.com/search?q=");
            case 4:
                return new ItemInfo(R.drawable.ic_menu_baidu, "Baidu",
                        "http://www.baidu.com/s?wd=");
            case 5:
                // Index 5 is the user's custom engine, still labelled Google but shown with the
                // generic search icon.
                return new ItemInfo(R.drawable.ic_search, "Google", customUrl);
        }

        // Any index outside 0 to 5 falls back to Google, e.g. a stored 7.
        return new ItemInfo(R.drawable.ic_menu_google, "Google", "https://www.google.com/search?q=");
    }

    public int getSelectedEngineIndex(Context context) {
        // Integer.valueOf throws NumberFormatException if the stored value is not numeric; the
        // default "0" selects Google.
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.sp_search_engine), "0"));
    }

    public void setSelectedEngine(Context context, int index) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                context.getString(R.string.sp_search_engine),
                String.valueOf(index))
                .apply();
    }
}
