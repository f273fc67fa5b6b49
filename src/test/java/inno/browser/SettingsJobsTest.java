/*
 * Robolectric tests drive the browser's bookmark and history screen, its settings screens, the
 * whitelist, data clearing, about, intro and PIN screens by simulating taps. They then check the
 * results in the bookmark database, in preferences, in toasts and in started intents. Each test
 * seeds data through a BookmarkDb connection and closes it before it builds the activity under
 * test, and opens a fresh connection afterwards to read what changed. Static helpers wait on the
 * main looper, lay out recycler lists so their rows exist, tap preference rows and pass a child
 * activity's result back to its parent. Activities opened by a tap are fetched with click and next
 * from ActivitiesOpenTest.
 */
package inno.browser;

import static inno.browser.ActivitiesOpenTest.click;
import static inno.browser.ActivitiesOpenTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.browser.Service.ClearService;
import com.sylelix.browser.config.PreferenceFlags;
import com.sylelix.browser.database.BookmarkDb;
import com.sylelix.browser.database.BookmarkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import inno.browser.prefs.AppEnvironment;
import inno.browser.ui.AdvanceSettingActivity;
import inno.browser.ui.BookmarkActivity;
import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Jobs 20-27: bookmarks and history, settings, advanced settings, whitelist, clearing data,
 * about, intro and private PIN, each run from where the user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Robolectric's application context, used by db() and for resource and system-service lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Advances the paused main looper by 20 ms, running the tasks due in that window; called
        // after taps so that handler posts triggered by them run before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits for a toast (AsyncTask results come later), returns its text and forgets it. */
    private static String toast() throws Exception {
        // Polls up to 300 rounds of a 10 ms sleep plus idle(), about 3 s of wall time and 6 s of
        // looper time, and stops as soon as any toast has been shown.
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing the toast record makes the next call wait for a new toast instead of returning
        // this one at once.
        ShadowToast.reset();
        return text;
    }

    /**
     * Depth-first pre-order search: the root itself is tested first, then each child subtree in
     * order, so the first matching view wins; returns null when none matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The instanceof check sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T laidOut(T v) {
        // A RecyclerView creates its row views only once measured and laid out; the exact 720x1280
        // px size gives every list the same fixed screen.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        return v;
    }

    /** Hands the child's result to the parent that started it for a result. */
    private static void result(Activity parent, Activity child) {
        // The child's own start intent serves as the request intent; Robolectric looks up the
        // request code by matching it against the parent's startActivityForResult calls, so the
        // child must have been started for a result by this parent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    private static PreferenceFragment prefs(Activity a) {
        // Settings screens host a framework PreferenceFragment in R.id.frame, hence the framework
        // fragment manager rather than the support one.
        return (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.frame);
    }

    /** Taps the preference row with this title, as the list does. */
    private static void row(Activity a, int title) {
        // Clicks go through the ListView item click, as a user tap does, rather than through the
        // Preference API; every row with a matching title is clicked, so a duplicated title would
        // be tapped twice.
        ListView list = prefs(a).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Matching is by title resource id, so a preference whose title was not set from a
            // resource (id 0) is never matched.
            if (((Preference) list.getItemAtPosition(i)).getTitleRes() == title) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static Preference pref(Activity a, int key) {
        // The key is passed as a string resource id and resolved to the key string first.
        return prefs(a).findPreference(a.getString(key));
    }

    /** Page 0 bookmarks, 1 history: the fragment's view. */
    private static View page(Activity bookmarks, int page) {
        // Indexes the support fragments in the order they were added: 0 is the bookmarks page, 1
        // the history page.
        return ((FragmentActivity) bookmarks).getSupportFragmentManager().getFragments().get(page).getView();
    }

    private static List<String> rows(View page, int textId) {
        // Laying the list out first creates its child rows; only rows that fit in 1280 px exist,
        // so the result is the visible row texts from top to bottom.
        RecyclerView list = laidOut((RecyclerView) page.findViewById(R.id.record_list));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static boolean emptyShown(View page) {
        // Takes the page root's second child as the empty-state view; true when it is visible.
        return ((ViewGroup) page).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /**
     * Needs a laid-out list (rows() called on the page before), or getChildAt returns null;
     * returns the shadow of the newest alert dialog, the item menu opened by the long press.
     */
    private static ShadowAlertDialog longPress(View page, int row) {
        ((RecyclerView) page.findViewById(R.id.record_list)).getChildAt(row).performLongClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    private BookmarkDb db() {
        // Each call opens its own connection, which the caller closes.
        BookmarkDb db = new BookmarkDb(app);
        db.open(true);
        return db;
    }

    /** The browser, with storage granted so that it asks nothing at start. */
    private static ActivityController<VBrowserActivity> browser() {
        // Granting both storage permissions before setup keeps the browser from starting a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(VBrowserActivity.class).setup();
    }

    private static WebView tab(Activity browser) {
        // The first child of the web content container is taken as the current tab's WebView.
        return (WebView) ((ViewGroup) browser.findViewById(R.id.web_content)).getChildAt(0);
    }

    private static void finishPage(WebView web, String url) {
        // Robolectric's WebView loads nothing, so the client's start and finish callbacks are
        // called by hand; job20 relies on them to record history entries.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    @Test
    public void job20BookmarksAndHistoryTapOpensANewTab() throws Exception {
        VBrowserActivity browser = browser().get();
        BookmarkDb db = db();
        db.insert(new BookmarkItem("beta", "http://b.test/", 1));
        db.insert(new BookmarkItem("alpha", "http://a.test/", 2));
        db.close();
        finishPage(tab(browser), "http://h.test/1");
        finishPage(tab(browser), "http://h.test/2");
        finishPage(tab(browser), "http://h.test/1");

        Activity bookmarks = click(browser, R.id.iv_bookmarks);
        // Alpha has time 2 and beta time 1, so the expected order alpha, beta puts the larger time
        // first.
        assertEquals(Arrays.asList("alpha", "beta"), rows(page(bookmarks, 0), R.id.record_item_title));
        // Three visits give two rows: the repeated h.test/1 appears once, at the top.
        assertEquals(Arrays.asList("http://h.test/1", "http://h.test/2"),
                rows(page(bookmarks, 1), R.id.record_item_url));
        ((RecyclerView) page(bookmarks, 0).findViewById(R.id.record_list)).getChildAt(1).performClick();
        // A tap on row 1, beta, finishes the bookmark screen with a result.
        assertTrue(bookmarks.isFinishing());
        result(browser, bookmarks);
        // After the result reaches the browser the tab count reads 2 and the new tab has loaded
        // beta's URL.
        assertEquals("2", ((TextView) browser.findViewById(R.id.tv_tab_count)).getText().toString());
        assertEquals("http://b.test/", shadowOf(tab(browser)).getLastLoadedUrl());
        assertEquals(browser.getString(R.string.toast_new_tab_successful), toast());
    }

    @Test
    public void job20LongPressMenuDeleteButtonAndEmptyViews() throws Exception {
        BookmarkDb db = db();
        db.insert(new BookmarkItem("alpha", "http://a.test/", 1));
        db.addHistory(new BookmarkItem("h", "http://h.test/", 1));
        db.close();
        Activity bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        View marks = page(bookmarks, 0);
        View history = page(bookmarks, 1);
        // These calls are made for their layout side effect, so longPress finds row views on both
        // pages.
        rows(marks, R.id.record_item_title);
        rows(history, R.id.record_item_title);
        assertFalse(emptyShown(marks));

        // Bookmark menus use items 0 to 4 below: open in new tab, copy, share, rename, delete;
        // history offers four.
        assertEquals(4, longPress(history, 0).getItems().length); // no rename for history
        longPress(marks, 0).clickOnItem(1);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://a.test/", clip.getPrimaryClip().getItemAt(0).getText().toString());
        longPress(marks, 0).clickOnItem(2);
        // Sharing starts a chooser, so the share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(bookmarks).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://a.test/", share.getStringExtra(Intent.EXTRA_TEXT));

        longPress(marks, 0).clickOnItem(3);
        EditText name = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_edit);
        ShadowToast.reset();
        name.setText(" ");
        // 6 is EditorInfo.IME_ACTION_DONE; a blank name yields the empty-input toast, so
        // whitespace alone counts as empty.
        name.onEditorAction(6);
        assertEquals(app.getString(R.string.toast_input_empty), toast());
        name.setText("Gamma");
        name.onEditorAction(6);
        // The renamed title shows in the list at once and is stored in the database.
        assertEquals(Arrays.asList("Gamma"), rows(marks, R.id.record_item_title));
        db = db();
        assertEquals("Gamma", db.getBookmarks().get(0).getTitle());
        db.close();

        longPress(marks, 0).clickOnItem(0);
        // Open puts the URL and new_tab=true into the result intent.
        assertEquals("http://a.test/", shadowOf(bookmarks).getResultIntent().getStringExtra("url"));
        assertTrue(shadowOf(bookmarks).getResultIntent().getBooleanExtra("new_tab", false));
        longPress(marks, 0).clickOnItem(4);
        assertEquals(app.getString(R.string.toast_delete_successful), toast());
        // Deleting the only bookmark shows the empty view.
        assertTrue(emptyShown(marks));

        ((ViewPager) bookmarks.findViewById(R.id.viewpager)).setCurrentItem(1);
        db = db();
        db.insert(new BookmarkItem("kept", "http://k.test/", 1));
        db.close();
        bookmarks.findViewById(R.id.delete).performClick();
        // Confirms the clear dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(emptyShown(history));
        db = db();
        assertEquals(0, db.getHistory().size());
        assertEquals(1, db.getBookmarks().size());
        db.close();

        // A freshly built screen is recreated and its delete button, on the default page 0, must
        // still clear all bookmarks.
        ActivityController<BookmarkActivity> rotated = Robolectric.buildActivity(BookmarkActivity.class).setup();
        rotated.recreate();
        rotated.get().findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(emptyShown(page(rotated.get(), 0)));
        db = db();
        assertEquals(0, db.getBookmarks().size());
        db.close();
    }

    @Test
    public void job21ToolsMenuSettingsOpensItsThreeScreens() throws Exception {
        VBrowserActivity browser = browser().get();
        // The more button opens the tools popup; its list is laid out so its rows exist, and the
        // row labelled with the settings string is tapped.
        browser.findViewById(R.id.iv_more).performClick();
        RecyclerView tools = laidOut((RecyclerView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView));
        for (int i = 0; i < tools.getChildCount(); i++) {
            TextView label = tools.getChildAt(i).findViewById(android.R.id.text1);
            if (label.getText().toString().equals(browser.getString(R.string.settings))) {
                tools.getChildAt(i).performClick();
            }
        }
        Activity settings = next(browser);
        List<String> opened = new ArrayList<>();
        for (int id : new int[]{R.id.setting_advance, R.id.setting_about, R.id.setting_private_pin}) {
            settings.findViewById(id).performClick();
            // Each of the three settings rows must start its own screen; the started component
            // names are collected in tap order.
            opened.add(shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList("inno.browser.ui.AdvanceSettingActivity",
                "inno.browser.ui.AboutActivity", "inno.browser.ui.PrivatePinActivity"), opened);
    }

    @Test
    public void job22ChangedSettingsReachOpenTabs() throws Exception {
        // The browser is paused while advanced settings change and resumed afterwards, so the open
        // tab must pick up the new user agent on resume.
        ActivityController<VBrowserActivity> browser = browser();
        browser.pause();
        ActivityController<AdvanceSettingActivity> advance =
                Robolectric.buildActivity(AdvanceSettingActivity.class).setup();
        ListPreference agent = (ListPreference) pref(advance.get(), R.string.sp_user_agent);
        // Value 1 shows the summary Desktop and value 2 the custom summary; it is set back to 1 so
        // the desktop agent, which contains X11, is the one the tab gets.
        agent.setValue("1");
        assertEquals("Desktop", agent.getSummary().toString());
        agent.setValue("2");
        assertEquals(app.getString(R.string.setting_summary_user_agent_custom), agent.getSummary().toString());
        agent.setValue("1");
        ((CheckBoxPreference) pref(advance.get(), R.string.sp_cookies)).setChecked(false);
        // Unchecking cookies turns off cookie acceptance at once.
        assertFalse(CookieManager.getInstance().acceptCookie());
        // Settings are destroyed before the browser resumes, as when the user goes back.
        advance.pause().stop().destroy();
        browser.resume();
        assertTrue(tab(browser.get()).getSettings().getUserAgentString().contains("X11"));
    }

    @Test
    public void job22ExportImportAndFailureToasts() throws Exception {
        // Exports one bookmark and one whitelist domain, clears them, imports the files back and
        // checks the round trip, then checks the failure toasts.
        BookmarkDb db = db();
        db.insert(new BookmarkItem("x", "http://x.test/", 5));
        db.addWhitelist("w.test");
        db.close();
        // The flag is cleared here so that the check at the end shows that the import set it.
        PreferenceFlags.setBookmarksChanged(false);
        Activity advance = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        String dir = AppEnvironment.getInstance().getDownloadDir();
        ShadowToast.reset();
        row(advance, R.string.setting_title_export_bookmarks);
        // The expected path joins dir and name directly, so the download directory string is
        // expected to end with a separator.
        assertEquals(app.getString(R.string.toast_export_successful, dir + "bookmarks.txt"), toast());
        row(advance, R.string.setting_title_export_whilelist);
        assertEquals(app.getString(R.string.toast_export_successful, dir + "whitelist.txt"), toast());
        db = db();
        db.clearBookmarks();
        db.clearWhitelist();
        db.close();

        row(advance, R.string.setting_title_import_bookmarks);
        // Import opens an ACTION_GET_CONTENT picker; the picked file is fed back as its result
        // Uri.
        Intent pick = shadowOf(advance).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(advance).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(dir, "bookmarks.txt"))));
        assertEquals(app.getString(R.string.toast_import_successful), toast());
        // A cancelled pick for bookmarks gives the bookmark-import failure toast.
        shadowOf(advance).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.toast_import_bookmarks_failed), toast());
        row(advance, R.string.setting_title_import_whilelist);
        pick = shadowOf(advance).getNextStartedActivity();
        shadowOf(advance).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(dir, "whitelist.txt"))));
        assertEquals(app.getString(R.string.toast_import_successful), toast());
        // A missing file gives the whitelist-import failure toast.
        shadowOf(advance).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(dir, "missing.txt"))));
        assertEquals(app.getString(R.string.toast_import_whitelist_failed), toast());
        db = db();
        // Title, URL and time all survive the export and import.
        assertEquals("x http://x.test/ 5", db.getBookmarks().get(0).getTitle() + " "
                + db.getBookmarks().get(0).getUrl() + " " + db.getBookmarks().get(0).getTime());
        assertEquals(Arrays.asList("w.test"), db.getWhitelist());
        db.close();
        assertTrue(PreferenceFlags.isBookmarksChanged());

        new File(dir, "bookmarks.txt").delete();
        new File(dir, "bookmarks.txt").mkdir(); // a folder in the way: the file can't be written
        row(advance, R.string.setting_title_export_bookmarks);
        assertEquals(app.getString(R.string.toast_export_bookmarks_failed), toast());
        // A file whose content the import can't parse must also fail.
        try (FileWriter w = new FileWriter(new File(dir, "bad.txt"))) {
            w.write("not json\n");
        }
        row(advance, R.string.setting_title_import_bookmarks);
        shadowOf(advance).receiveResult(shadowOf(advance).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(dir, "bad.txt"))));
        assertEquals(app.getString(R.string.toast_import_bookmarks_failed), toast());
    }

    @Test
    public void job23WhitelistAddsAndRemovesStoredDomains() throws Exception {
        // Starts with a.test stored, adds it's.test twice (once padded with spaces) and expects
        // one new row, so input is trimmed and a duplicate is not added.
        BookmarkDb db = db();
        db.addWhitelist("a.test");
        db.close();
        Activity advance = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        row(advance, R.string.setting_title_whitelist);
        Activity whitelist = next(advance);
        ListView list = whitelist.findViewById(R.id.whitelist_list);
        EditText edit = whitelist.findViewById(R.id.whitelist_edit);
        edit.setText(" it's.test ");
        whitelist.findViewById(R.id.whitelist_add).performClick();
        edit.setText("it's.test");
        whitelist.findViewById(R.id.whitelist_add).performClick();
        assertEquals(2, list.getAdapter().getCount());
        ShadowToast.reset();
        // Tapping add again without typing gives the empty-input toast, so a successful add leaves
        // the field empty.
        whitelist.findViewById(R.id.whitelist_add).performClick();
        assertEquals(app.getString(R.string.toast_input_empty), toast());
        // Builds row 0, a.test, through the adapter and taps its remove button; only it's.test is
        // left, with its apostrophe stored unchanged.
        list.getAdapter().getView(0, null, list).findViewById(R.id.whitelist_remove).performClick();
        assertEquals(1, list.getAdapter().getCount());
        db = db();
        assertEquals(Arrays.asList("it's.test"), db.getWhitelist());
        db.close();
    }

    /**
     * Seeds one of each clearable item: bookmark, history entry, cookie and cache file.
     */
    private void seedData() throws Exception {
        BookmarkDb db = db();
        db.insert(new BookmarkItem("b", "http://b.test/", 1));
        db.addHistory(new BookmarkItem("h", "http://h.test/", 1));
        db.close();
        CookieManager.getInstance().setCookie("http://c.test/", "k=v");
        assertTrue(new File(app.getCacheDir(), "c.tmp").createNewFile());
        // Resets the form-data flag so that only clear calls made after seeding count.
        shadowOf(WebViewDatabase.getInstance(app)).resetClearFormData();
    }

    /**
     * Each argument is true when that item is expected gone; comparing all five as one list shows
     * the whole state on failure.
     */
    private void assertCleared(boolean bookmarks, boolean history, boolean cookies, boolean cache,
                               boolean form) {
        BookmarkDb db = db();
        assertEquals(Arrays.asList(bookmarks, history, cookies, cache, form), Arrays.asList(
                db.getBookmarks().isEmpty(), db.getHistory().isEmpty(), !CookieManager.getInstance().hasCookies(),
                !new File(app.getCacheDir(), "c.tmp").exists(),
                shadowOf(WebViewDatabase.getInstance(app)).wasClearFormDataCalled()));
        db.close();
    }

    @Test
    public void job24ClearControlClearsTheChosenItems() throws Exception {
        // Bookmarks and cookies are checked, history unchecked and form data left as is; the
        // expected result also has the cache cleared.
        seedData();
        PreferenceFlags.setBookmarksChanged(false);
        Activity advance = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        row(advance, R.string.setting_title_clear_control);
        Activity clear = next(advance);
        ((CheckBoxPreference) pref(clear, R.string.sp_clear_bookmarks)).setChecked(true);
        ((CheckBoxPreference) pref(clear, R.string.sp_clear_cookie)).setChecked(true);
        ((CheckBoxPreference) pref(clear, R.string.sp_clear_history)).setChecked(false);
        ShadowToast.reset();
        // The done-all menu item runs the clear and shows the success toast.
        shadowOf(clear).clickMenuItem(R.id.clear_menu_done_all);
        assertEquals(app.getString(R.string.toast_clear_successful), toast());
        assertCleared(true, false, true, true, false);
        // Back finishes the screen with DB_CHANGE=true, and passing that result to advanced
        // settings sets the bookmarks-changed flag.
        clear.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(clear).getResultIntent().getBooleanExtra("DB_CHANGE", false));
        result(advance, clear);
        assertTrue(PreferenceFlags.isBookmarksChanged());
    }

    @Test
    public void job24ClearOnQuitRunsClearService() throws Exception {
        seedData();
        ActivityController<VBrowserActivity> browser = browser();
        Activity advance = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        ((CheckBoxPreference) pref(advance, R.string.sp_clear_quit)).setChecked(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.sp_clear_form_data), true).commit();
        browser.pause().stop().destroy();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ClearService service = Robolectric.buildService(ClearService.class, start).create()
                .startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertCleared(false, true, false, true, true);
    }

    @Test
    public void job25AboutShowsVersionAndLinksOpenTheirPages() throws Exception {
        // Opens About from the sample settings screen, checks the version, and taps each clickable
        // span in the info text, recording the title of the web screen opened and the URL its
        // WebView loaded.
        Activity settings = Robolectric.buildActivity(inno.browser.ui.SampleSettingActivity.class).setup().get();
        Activity about = click(settings, R.id.setting_about);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        TextView info = about.findViewById(R.id.tv_info);
        Spanned text = (Spanned) info.getText();
        List<String> opened = new ArrayList<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(info);
            Activity web = next(about);
            // The WebView is found anywhere in the opened screen's decor view.
            opened.add(web.getTitle() + " " + shadowOf(find(web.getWindow().getDecorView(), WebView.class))
                    .getLastLoadedUrl());
        }
        assertEquals(Arrays.asList("Disclaimer https://legal.example/disclaimer",
                "Privacy Policy https://legal.example/privacy-policy"), opened);
    }

    @Test
    public void job26TipsShowFourSlides() throws Exception {
        VBrowserActivity browser = browser().get();
        // The tips button opens the intro; three taps on the first button found move to the fourth
        // slide, where it reads Done, and one more tap finishes the intro.
        Activity intro = click(browser, R.id.tips);
        ViewPager pager = find(intro.getWindow().getDecorView(), ViewPager.class);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(intro.getString(R.string.help_0),
                ((TextView) pager.getChildAt(0).findViewById(R.id.intro_text)).getText().toString());
        Button nextButton = find(intro.getWindow().getDecorView(), Button.class);
        for (int i = 0; i < 3; i++) {
            nextButton.performClick();
        }
        idle();
        // instantiateItem returns the fragment already made for position 3.
        assertEquals("IntroYoutubeFragment", pager.getAdapter().instantiateItem(pager, 3).getClass().getSimpleName());
        assertEquals("Done", nextButton.getText().toString());
        nextButton.performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void job27PrivatePinChecksTheCode() throws Exception {
        Activity settings = Robolectric.buildActivity(inno.browser.ui.SampleSettingActivity.class).setup().get();
        Activity pin = click(settings, R.id.setting_private_pin);
        // The forgot link opens a dialog whose message mentions REINSTALL.
        pin.findViewById(R.id.pin_forgot).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("REINSTALL"));
        int[] digits = {R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4, R.id.pin_5, R.id.pin_6};
        for (int d : digits) {
            pin.findViewById(R.id.pin_1).performClick();
        }
        // Six taps that do not form the code give the Wrong!! toast and keep the screen open.
        assertEquals("Wrong!!", toast());
        assertFalse(pin.isFinishing());
        // Tapping digit buttons 1 to 6 in order is accepted and finishes the screen.
        for (int d : digits) {
            pin.findViewById(d).performClick();
        }
        assertTrue(pin.isFinishing());
    }
}
