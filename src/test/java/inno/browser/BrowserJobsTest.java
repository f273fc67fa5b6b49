/*
 * Robolectric tests that drive VBrowserActivity only through its views. Each test starts the
 * activity with storage permissions granted. It then clicks views, answers pending
 * startActivityForResult requests, and calls the WebViewClient and WebChromeClient that the
 * shadowed WebView recorded, in the order a page engine would. Helpers measure and lay out a
 * RecyclerView before fetching a row, because rows get view holders only during layout. A local
 * HttpServer feeds the download and resource checks and is stopped after each test. Assertions
 * read back text, visibility, tints, toasts, started intents and stored history.
 */
package inno.browser;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.sun.net.httpserver.HttpServer;
import com.sylelix.browser.View.NinjaWebView;
import com.sylelix.browser.database.BookmarkDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import didikee.github.helper.misc.d;
import inno.browser.download2.VideoResourceManager;
import inno.browser.prefs.AppEnvironment;
import inno.browser.prefs.SearchEngineList;
import inno.browser.prefs.SearchHistory;
import inno.browser.ui.IntentReceiverActivity;
import inno.browser.ui.SampleSettingActivity;
import inno.browser.ui.SearchActivity;
import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Jobs 1-15 of the browser screen, started as the user starts them; page events come through the
 * clients NinjaWebView installs, network only from a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    /**
     * Kept for tests that pause, resume or send a new intent to the running activity.
     */
    ActivityController<VBrowserActivity> ac;
    VBrowserActivity a;
    /**
     * Null unless serve() ran in this test.
     */
    HttpServer server;

    @After
    public void stop() {
        // stop(0) closes at once without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    void start(Intent intent) {
        // Granted before setup, so any permission check during creation already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // setup runs create, start, postCreate, resume and visible, so views and listeners are in
        // place when it returns.
        ac = Robolectric.buildActivity(VBrowserActivity.class, intent).setup();
        a = ac.get();
    }

    /** Base URL of a server on 127.0.0.1 answering every path with ten bytes. */
    String serve() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A length of -1 tells HttpServer there is no body, which is what a HEAD request gets;
            // every other method is announced as 10 bytes.
            ex.sendResponseHeaders(200, "HEAD".equals(ex.getRequestMethod()) ? -1 : 10);
            ex.getResponseBody().write(new byte[10]);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    NinjaWebView web() {
        // Takes the current tab's page as the first child of web_content.
        return (NinjaWebView) ((ViewGroup) a.findViewById(R.id.web_content)).getChildAt(0);
    }

    static WebViewClient wvc(WebView w) {
        // Returns the client the activity installed on the view, so the test can call its
        // callbacks directly.
        return shadowOf(w).getWebViewClient();
    }

    static WebChromeClient wcc(WebView w) {
        return shadowOf(w).getWebChromeClient();
    }

    /** The address bar's search screen returns url; the engine starts the page. */
    NinjaWebView go(String url) {
        // The tap starts the search screen for a result. Rather than run that screen, the test
        // answers the pending request itself with a search_word extra.
        a.findViewById(R.id.main_search_bar_input).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("search_word", url));
        NinjaWebView w = web();
        // onPageStarted is what moves the address bar and the resource manager to the new page.
        // The URL is then recorded in the shadow's history.
        wvc(w).onPageStarted(w, url, null);
        shadowOf(w).pushEntryToHistory(url);
        return w;
    }

    /** Goes to url and the engine reports the whole load. */
    NinjaWebView load(String url) {
        NinjaWebView w = go(url);
        // Full progress first and onPageFinished second, the order job06 needs before the progress
        // bar hides.
        wcc(w).onProgressChanged(w, 100);
        wvc(w).onPageFinished(w, url);
        return w;
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return a.findViewById(id).getVisibility();
    }

    static void idle(long ms) {
        // Runs main-looper tasks due within ms of simulated time, so posted delays and animations
        // finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first list under v. */
    static RecyclerView list(View v) {
        // Depth-first in child order, so the first RecyclerView found wins; null when the tree has
        // none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static RecyclerView dialogList() {
        return list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static View row(RecyclerView rv, int pos) {
        // Holders exist only after layout, so the list is measured and laid out at 1080x1920
        // first. pos must fall within the rows that fit in that size.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Opens the tools menu (more) and taps its pos-th tool. */
    void tool(int pos) {
        a.findViewById(R.id.iv_more).performClick();
        // The tools menu is not found among the activity's views. It is the last view added to the
        // window manager.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        row(list(views.get(views.size() - 1)), pos).performClick();
        // idle(0) runs tasks the tool click already posted.
        idle(0);
    }

    /** Opens the tab switcher and returns its strip. */
    RecyclerView tabs() {
        a.findViewById(R.id.tab_count).performClick();
        return dialogList();
    }

    void addTab() {
        ((View) tabs().getParent()).findViewById(R.id.switcher_add).performClick();
    }

    static String title(RecyclerView strip, int pos) {
        return ((TextView) row(strip, pos).findViewById(R.id.tab_title)).getText().toString();
    }

    int tint() {
        // The download button's state shows only in its tint, read as the tint list's default
        // color.
        return ((FloatingActionButton) a.findViewById(R.id.bt_download)).getBackgroundTintList().getDefaultColor();
    }

    String toast() {
        // Null when no toast has been shown, which job08 relies on for a bookmark tap before any
        // page.
        return ShadowToast.getTextOfLatestToast();
    }

    Intent started() {
        // Each call takes the next started activity off the queue, so consecutive calls give
        // consecutive intents.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void job01_startShowsOneHomeTabAndAGreyDownloadButton() {
        // No intent, so this is the plain launch path.
        start(null);
        assertEquals("1", text(R.id.tv_tab_count));
        assertEquals(View.VISIBLE, visibility(R.id.home));
        // The home grid shows ten shortcuts.
        assertEquals(10, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Grey means no video resource has been found on the page.
        assertEquals(Color.LTGRAY, tint());
    }

    @Test
    public void job02_shortcutLoadsInTheCurrentTab() {
        start(null);
        // Row 1 of the home shortcut grid.
        row(a.findViewById(R.id.recyclerView), 1).performClick();
        assertEquals("https://m.facebook.com", shadowOf(web()).getLastLoadedUrl());
        assertEquals("https://m.facebook.com", text(R.id.main_search_bar_input));
        assertEquals(View.GONE, visibility(R.id.home));
        assertEquals("1", text(R.id.tv_tab_count));
    }

    /** Sends text through the search screen opened from the address bar. */
    void search(String input) {
        a.findViewById(R.id.main_search_bar_input).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, req).setup().get();
        // Unlike go, this runs the real SearchActivity on the pending request. The screen must
        // open holding the current page's URL; the test then submits the text and passes the
        // screen's result code and intent back.
        assertEquals(web().getUrl(), ((EditText) s.findViewById(R.id.search_edit)).getText().toString());
        ((EditText) s.findViewById(R.id.search_edit)).setText(input);
        s.findViewById(R.id.search_go).performClick();
        shadowOf(a).receiveResult(req, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    @Test
    public void job03_addressBarSearchesAWordAndGoesToAUrl() {
        start(null);
        load("https://example.com/");
        // Padded text is trimmed and searched, while a full URL loads unchanged.
        search(" red cats ");
        assertEquals("https://www.google.com/search?q=red+cats", shadowOf(web()).getLastLoadedUrl());
        search("https://example.org/a?b=1");
        assertEquals("https://example.org/a?b=1", shadowOf(web()).getLastLoadedUrl());
        // History is newest first and holds the trimmed words.
        assertEquals(Arrays.asList("https://example.org/a?b=1", "red cats", "https://example.com/"), SearchHistory.getHistory(a));
        assertEquals("1", text(R.id.tv_tab_count));
        // From home, entering a URL already in history must still leave home and show it in the
        // bar.
        a.findViewById(R.id.iv_home).performClick();
        search("https://example.org/a?b=1");
        assertEquals(View.GONE, visibility(R.id.home));
        assertEquals("https://example.org/a?b=1", text(R.id.main_search_bar_input));
    }

    @Test
    public void job04_searchScreenHistoryEnginesAndEmptyInput() {
        Application app = RuntimeEnvironment.getApplication();
        // Two words stored, so the list shows "new" above "old".
        SearchHistory.addSearchWord(app, "old");
        SearchHistory.addSearchWord(app, "new");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView history = s.findViewById(R.id.search_history_list);
        assertEquals("new", ((TextView) row(history, 0).findViewById(R.id.text)).getText().toString());
        // A long press removes the entry.
        row(history, 0).performLongClick();
        assertEquals(Arrays.asList("old"), SearchHistory.getHistory(app));
        // Submitting empty input only shows a toast; the screen stays open.
        s.findViewById(R.id.search_go).performClick();
        assertEquals(s.getString(R.string.toast_input_empty), toast());
        assertFalse(s.isFinishing());
        // Tapping engine row 3 stores index 3 as the selected engine.
        row(s.findViewById(R.id.search_type_list), 3).performClick();
        assertEquals(3, new SearchEngineList(app).getSelectedEngineIndex(app));
        // Tapping a history row returns that word as an OK result.
        row(history, 0).performClick();
        assertEquals("old", shadowOf(s).getResultIntent().getStringExtra("search_word"));
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        s.findViewById(R.id.search_clear).performClick();
        assertEquals(0, ((RecyclerView) s.findViewById(R.id.search_history_list)).getAdapter().getItemCount());
        assertTrue(SearchHistory.getHistory(app).isEmpty());
        // A new page view searches plain text with the engine chosen above.
        NinjaWebView w = new NinjaWebView(s);
        w.loadUrl("cats");
        assertEquals("http://www.bing.com/search?q=cats", shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void job05_tabSwitcherAddsSelectsAndCloses() {
        start(null);
        NinjaWebView first = load("https://example.com/");
        // A new tab starts on the home grid. The idle lets the switcher's posted work finish.
        addTab();
        idle(300);
        assertEquals("2", text(R.id.tv_tab_count));
        assertEquals(View.VISIBLE, visibility(R.id.home));
        RecyclerView strip = tabs();
        for (int i = 0; i < 2; i++) {
            // Every tab row shows a thumbnail drawable.
            assertNotNull(((ImageView) row(strip, i).findViewById(R.id.tab_thumbnail)).getDrawable());
        }
        row(strip, 0).performClick();
        assertSame(first, web());
        assertEquals(View.GONE, visibility(R.id.home));
        // Closing a tab that is not current keeps the current one.
        row(tabs(), 1).findViewById(R.id.tab_close).performClick();
        assertEquals("1", text(R.id.tv_tab_count));
        assertSame(first, web());
        // Closing the only tab replaces it with a new home tab, so the count stays 1.
        row(tabs(), 0).findViewById(R.id.tab_close).performClick();
        assertEquals("1", text(R.id.tv_tab_count));
        assertNotSame(first, web());
        assertEquals(View.VISIBLE, visibility(R.id.home));
    }

    @Test
    public void job06_pageEventsDriveTheBarAndRefreshReloadsOrStops() {
        start(null);
        // Before any page, refresh does nothing.
        a.findViewById(R.id.main_omnibox_refresh).performClick();
        assertEquals(0, shadowOf(web()).getReloadInvocations());
        NinjaWebView w = go("https://example.com/p");
        wcc(w).onProgressChanged(w, 40);
        assertEquals("https://example.com/p", text(R.id.main_search_bar_input));
        assertEquals("https://example.com/p", VideoResourceManager.getInstance().getPageUrl());
        assertEquals(View.VISIBLE, visibility(R.id.main_progress_bar));
        ImageView refresh = a.findViewById(R.id.main_omnibox_refresh);
        // While the page loads, the button shows v_close and acts as stop, so a click does not
        // reload.
        assertEquals(R.drawable.v_close, shadowOf(refresh.getDrawable()).getCreatedFromResId());
        refresh.performClick();
        assertEquals(0, shadowOf(w).getReloadInvocations());
        assertFalse(w.isLoadFinished());
        wcc(w).onProgressChanged(w, 100);
        wvc(w).onPageFinished(w, "https://example.com/p");
        // The load counts as finished only after both full progress and onPageFinished.
        assertTrue(w.isLoadFinished());
        assertEquals(View.GONE, visibility(R.id.main_progress_bar));
        assertEquals(R.drawable.v_refresh, shadowOf(refresh.getDrawable()).getCreatedFromResId());
        refresh.performClick();
        assertEquals(1, shadowOf(w).getReloadInvocations());
        // The visited page is stored in the history database and read back as its first entry.
        BookmarkDb db = new BookmarkDb(a);
        db.open(false);
        assertEquals("https://example.com/p", db.getHistory().get(0).getUrl());
        db.close();
    }

    boolean back() {
        return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void job07_backGoesBackThenTwoBacksQuit() {
        start(null);
        load("https://example.com/1");
        NinjaWebView w = load("https://example.com/2");
        // With a page to go back to, back goes back in the view.
        back();
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        // With nothing left to go back to, the first back only warns and the second finishes the
        // activity.
        back();
        assertEquals(a.getString(R.string.double_taps_quit), toast());
        assertFalse(a.isFinishing());
        back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void job08_toolsMenuItemsEachDoTheirJob() {
        start(null);
        // Bookmarking with no page open shows no toast.
        tool(1);
        assertNull(toast());
        String url = "https://m.example.com/v";
        NinjaWebView w = load(url);
        // Tool 0 scrolls to the top. idle(500) lets the scroll animation end.
        w.setScrollY(300);
        tool(0);
        idle(500);
        assertEquals(0, w.getScrollY());
        tool(1);
        assertEquals(a.getString(R.string.toast_add_bookmark_successful), toast());
        // A second bookmark of the same URL is refused.
        tool(1);
        assertEquals("Already exist.", toast());
        tool(2);
        assertEquals(View.VISIBLE, visibility(R.id.in_page_search_container));
        // Searching with an empty box only warns; cancel hides the bar and clears the box.
        a.findViewById(R.id.main_search_down).performClick();
        assertEquals(a.getString(R.string.toast_input_empty), toast());
        ((EditText) a.findViewById(R.id.et_in_page_search)).setText("abc");
        a.findViewById(R.id.main_search_cancel).performClick();
        assertEquals(View.GONE, visibility(R.id.in_page_search_container));
        assertEquals("", text(R.id.et_in_page_search));
        tool(4);
        // started() returns the chooser; the share intent itself is its EXTRA_INTENT.
        assertEquals(url, started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        tool(5);
        assertEquals(SampleSettingActivity.class.getName(), started().getComponent().getClassName());
        tool(6);
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The feedback mail names the current page.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        tool(3);
        RecyclerView vip = dialogList();
        assertEquals(3, vip.getAdapter().getItemCount());
        row(vip, 1).performClick();
        assertEquals("https://parse-two.example/?url=https://www.example.com/v", shadowOf(w).getLastLoadedUrl());
        tool(7);
        // Tool 7 quits.
        assertTrue(a.isFinishing());
    }

    @Test
    public void job09_linkMenuOpensCopiesAndSaves() throws Exception {
        String base = serve();
        start(null);
        Application app = RuntimeEnvironment.getApplication();
        // The download library binds its service; the binding goes to a locally built
        // SeparateProcessService so downloads run in this process.
        Intent bind = new Intent(app, SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SeparateProcessService.class),
                Robolectric.buildService(SeparateProcessService.class, bind).create().get().onBind(bind));
        NinjaWebView w = load("https://example.com/");
        // The long press lands on a link.
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/n"));
        // The listener returns true, meaning it handled the press.
        assertTrue(longPress(w));
        // Item 0 opens the link in a background tab: the current page stays, the count goes to 2
        // and the new tab is titled with the link.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(a.getString(R.string.toast_new_tab_successful), toast());
        assertEquals("2", text(R.id.tv_tab_count));
        assertSame(w, web());
        assertEquals("https://example.com/n", title(tabs(), 1));
        longPress(w);
        // Item 1 copies the link to the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("https://example.com/n", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // Pointing at an image served locally, item 2 saves it into the download folder.
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, base + "pic.png"));
        longPress(w);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(a.getString(R.string.toast_download_started), toast());
        File pic = new File(AppEnvironment.getInstance().getDownloadDir(), "pic.png");
        // The download runs on other threads. Each round idles the looper for callbacks and sleeps
        // real time, up to 300 rounds, until the file holds all ten bytes.
        for (int i = 0; i < 300 && pic.length() != 10; i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertEquals(10, pic.length());
    }

    static boolean longPress(View v) {
        return shadowOf(v).getOnLongClickListener().onLongClick(v);
    }

    @Test
    public void job10_newWindowOpensATabAfterTheCurrentOne() {
        start(null);
        NinjaWebView first = load("https://example.com/");
        addTab();
        // Switching to tab 0 makes the new window's position depend on the current tab, not on the
        // end of the list.
        row(tabs(), 0).performClick();
        WebView.WebViewTransport transport = first.new WebViewTransport();
        // The page asks for a new window by sending a message that carries a WebViewTransport;
        // returning true means the request was taken.
        Message msg = new Handler(Looper.getMainLooper()).obtainMessage(1, transport);
        assertTrue(wcc(first).onCreateWindow(first, false, true, msg));
        idle(300);
        // The transport receives the new page view, which becomes current.
        assertSame(transport.getWebView(), web());
        assertEquals("3", text(R.id.tv_tab_count));
        RecyclerView strip = tabs();
        // The new tab is inserted right after tab 0 as untitled, which pushes the home tab to
        // position 2.
        assertEquals(a.getString(R.string.untitled), title(strip, 1));
        assertEquals(a.getString(R.string.tab_home), title(strip, 2));
    }

    @Test
    public void job11_customViewIsLandscapeFullscreenUntilBackOrItsEnd() {
        start(null);
        NinjaWebView w = load("https://example.com/");
        // Counts how often the page's hide callback is called.
        int[] hidden = {0};
        WebChromeClient.CustomViewCallback cb = () -> hidden[0]++;
        FrameLayout video = new FrameLayout(a);
        wcc(w).onShowCustomView(video, cb);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The custom view is wrapped in a container that is added straight to the decor view.
        assertSame(a.getWindow().getDecorView(), ((View) video.getParent()).getParent());
        assertEquals(View.GONE, w.getVisibility());
        // Back is consumed by leaving fullscreen, so the activity does not finish.
        assertTrue(back());
        assertEquals(1, hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNull(((View) video.getParent()).getParent());
        assertEquals(View.VISIBLE, w.getVisibility());
        assertFalse(a.isFinishing());

        VideoView player = new VideoView(a);
        video = new FrameLayout(a);
        video.addView(player);
        player.requestFocus();
        wcc(w).onShowCustomView(video, cb);
        // The end of the focused player's playback leaves fullscreen just as back does.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(2, hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        wcc(w).onShowCustomView(new FrameLayout(a), cb);
        // The page's own hide request also restores the orientation.
        wcc(w).onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
    }

    /** The engine's part of FileChooserParams.parseResult, which the host's WebView lacks. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class EngineParams {
        @Implementation
        protected static Uri[] parseResult(int code, Intent data) {
            // OK with a data URI gives a one-element array, and anything else gives null.
            return code == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = EngineParams.class)
    public void job12_fileChooserGetsThePickedUri() {
        start(null);
        NinjaWebView w = load("https://example.com/");
        Uri[][] got = new Uri[2][];
        int[] calls = {0};
        // Each delivery is stored in got in order, and calls counts them.
        wcc(w).onShowFileChooser(w, v -> got[calls[0]++] = v, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri file = Uri.parse("content://media/external/images/7");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, got[0]);
        search("cats");
        // A later navigation does not call the callback again, so it was called exactly once.
        assertEquals(1, calls[0]);
    }

    @Test
    public void job13_incomingIntentsOpenTheirUrlInANewTab() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        send.setClipData(ClipData.newPlainText(null, "https://example.com/s"));
        // The receiver forwards the shared text to the browser and finishes.
        Activity receiver = Robolectric.buildActivity(IntentReceiverActivity.class, send).create().get();
        start(shadowOf(receiver).getNextStartedActivity());
        assertTrue(receiver.isFinishing());
        assertEquals("https://example.com/s", web().getUrl());
        assertEquals(View.GONE, visibility(R.id.home));
        NinjaWebView first = web();
        // A new intent carrying OPEN adds a tab and loads the URL there.
        ac.newIntent(new Intent().putExtra("OPEN", "https://example.com/o"));
        assertEquals("https://example.com/o", web().getUrl());
        assertEquals("2", text(R.id.tv_tab_count));
        wvc(web()).onPageStarted(web(), "https://example.com/o", null);
        // A resource reported by the old tab after the new tab started its page is not collected.
        wvc(first).onLoadResource(first, serve() + "late.mp4");
        assertTrue(VideoResourceManager.getInstance().isEmpty());
        // A web-search intent searches the query in a third tab.
        ac.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "cats"));
        assertEquals("https://www.google.com/search?q=cats", web().getUrl());
        assertEquals("3", text(R.id.tv_tab_count));
    }

    /** Leaves the browser and comes back; returns the latest dialog 200 ms later. */
    android.support.v7.app.AlertDialog resume() {
        // Pausing and resuming stands for leaving and coming back. idle(200) covers the delay
        // before the prompt appears.
        ac.pause().resume();
        idle(200);
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    void answer(int which) {
        android.support.v7.app.AlertDialog prompt = resume();
        assertTrue(prompt.isShowing());
        // Picks the answer by list position, which must close the prompt.
        prompt.getListView().performItemClick(null, which, which);
        assertFalse(prompt.isShowing());
    }

    void weekPassed() {
        d.a(a, "sp_rate_time", System.currentTimeMillis() - 8 * DateUtils.DAY_IN_MILLIS);
    }

    @Test
    public void job14_ratingPromptAnswers() {
        start(null);
        // With no successful download, no prompt is shown.
        assertNull(resume());
        SearchHistory.incrementDownloadSuccessCount(a);
        // After one success the prompt appears and answer 2 is chosen.
        answer(2);
        // Right after that answer, resuming shows no prompt.
        assertFalse(resume().isShowing());
        weekPassed();
        // After weekPassed the prompt comes back; answer 1 opens a mail chooser.
        answer(1);
        assertEquals(Intent.ACTION_SENDTO, started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        weekPassed();
        answer(0);
        // Answer 0 opens the store's market URI for this package.
        assertEquals("market://details?id=" + a.getPackageName(), started().getDataString());
        assertFalse(resume().isShowing());
    }

    @Test
    public void job15_videoResourcesTurnTheButtonRedAndYouTubeHidesIt() throws Exception {
        String base = serve();
        start(null);
        NinjaWebView w = load("https://example.com/");
        wvc(w).onLoadResource(w, base + "clip.mp4");
        // A video URL among the page's resources turns the button red and is recorded.
        assertEquals(a.getColor(R.color.red), tint());
        assertEquals(base + "clip.mp4", VideoResourceManager.getInstance().getResources().get(0).getUrl());
        // A new page clears the resources and turns the button grey again.
        wvc(w).onPageStarted(w, "https://example.com/next", null);
        assertEquals(Color.LTGRAY, tint());
        assertTrue(VideoResourceManager.getInstance().isEmpty());
        FloatingActionButton fab = a.findViewById(R.id.bt_download);
        // For this host the button hides after the delay that idle(1000) covers. Any other host
        // brings it back.
        wvc(w).onPageStarted(w, "https://m.youtube.com/watch?v=1", null);
        idle(1000);
        assertNotEquals(View.VISIBLE, fab.getVisibility());
        wvc(w).onPageStarted(w, "https://example.com/", null);
        idle(1000);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void onlyTheFiveVideoExtensionsAreCollected() throws Exception {
        String base = serve();
        VideoResourceManager m = VideoResourceManager.getInstance();
        m.loadPage("https://example.com/");
        // Of these nine URLs, a.MP4?x=1, b.avi, c.flv#t, d.rmvb and e.mkv are collected, with the
        // extension matched after the query or fragment is cut and case ignored. f.mp3, g.mp4.html
        // and a bare "mp4" are not collected, and the repeated a.MP4?x=1 is counted once, giving
        // 5.
        for (String name : new String[]{"a.MP4?x=1", "b.avi", "c.flv#t", "d.rmvb", "e.mkv", "f.mp3", "g.mp4.html", "mp4", "a.MP4?x=1"}) {
            m.onResourceLoaded(base + name);
        }
        assertEquals(5, m.getResources().size());
    }

    @Test
    public void closingTheCurrentTabShowsTheOneThatTakesItsSlot() {
        start(null);
        addTab();
        NinjaWebView second = web();
        addTab();
        // With three tabs and the last one current, closing it shows the second.
        row(tabs(), 2).findViewById(R.id.tab_close).performClick();
        assertSame(second, web());
        row(tabs(), 0).performClick();
        // Closing the current first tab again shows the tab now in its slot, which is the second.
        row(tabs(), 0).findViewById(R.id.tab_close).performClick();
        assertSame(second, web());
        assertEquals("1", text(R.id.tv_tab_count));
    }

    @Test
    public void searchHistoryKeepsTenNewestFirstWithoutCaseDuplicates() {
        Application app = RuntimeEnvironment.getApplication();
        // w0 to w10 are eleven words, so the limit of ten drops w0. Adding "W5" replaces w5
        // regardless of case and moves to the front, and removing w9 leaves nine.
        for (int i = 0; i < 11; i++) SearchHistory.addSearchWord(app, "w" + i);
        SearchHistory.addSearchWord(app, "W5");
        SearchHistory.removeHistory(app, "w9");
        List<String> h = SearchHistory.getHistory(app);
        assertEquals(Arrays.asList("W5", "w10", "w8", "w7", "w6", "w4", "w3", "w2", "w1"), h);
    }

    @Test
    public void aUrlLoadsAsItIsAndAnyOtherTextIsSearched() {
        NinjaWebView w = new NinjaWebView(RuntimeEnvironment.getApplication());
        String[][] cases = {{"example.com/a", "http://example.com/a"}, {"https://h/f?q=1", "https://h/f?q=1"},
                {"a b&c", "https://www.google.com/search?q=a+b%26c"}, {"example", "https://www.google.com/search?q=example"}};
        for (String[] c : cases) {
            w.loadUrl(c[0]);
            assertEquals(c[1], shadowOf(w).getLastLoadedUrl());
        }
    }

    @Test
    public void vipTakesWwwOnlyForAnMDotHost() {
        start(null);
        load("https://mobile.twitter.com/x");
        tool(3);
        row(dialogList(), 0).performClick();
        // The host starts with "mobile." rather than "m.", so row 0 passes the URL through
        // unchanged.
        assertEquals("https://parse-one.example/?url=https://mobile.twitter.com/x", shadowOf(web()).getLastLoadedUrl());
    }
}
