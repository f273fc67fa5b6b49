/*
 * Hosts the main browser screen: it wires the toolbar, the search bar, in-page find and the
 * floating download button to a BrowserUiPresenter held in tabManager. It also reacts to
 * VideoResourceManager events by recoloring, animating, showing or hiding that button. Launch
 * intents, new intents and results from other screens are turned into tabManager calls that open,
 * restore or search pages. skipNextResume keeps onResume from reapplying bookmark and settings
 * changes until the activity has paused once. When video resources are present, a download click
 * passes a storage permission check and then opens a popup that starts downloads directly or after
 * a rename.
 */
package inno.browser;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.sylelix.browser.AlbumController;
import com.sylelix.browser.Service.ClearService;
import com.sylelix.browser.View.NinjaWebView;
import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.config.PreferenceFlags;
import com.sylelix.browser.presenter.ActivityCoordinator;
import com.sylelix.browser.presenter.BrowserCallbacks;
import com.sylelix.browser.presenter.BrowserUiPresenter;
import com.sylelix.browser.presenter.DownloadStateListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import didikee.github.helper.misc.ShareUtils;
import inno.browser.download2.OnSupportChangeListener;
import inno.browser.download2.VideoResourceManager;
import inno.browser.download.DownloadTasks;
import inno.browser.prefs.SearchHistory;
import inno.browser.ui.BaseActivity;
import inno.browser.ui.BookmarkActivity;
import inno.browser.ui.dialog.DownloadPopupDialog;
import inno.browser.ui.dialog.RenameDialog;
import inno.browser.util.CommonUtils;
import inno.browser.util.EmailSender;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class VBrowserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initViews; the click, key, intent, result and lifecycle handlers below all call
     * into it, so it must exist before any of them run.
     */
    private BrowserCallbacks tabManager;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at zero,
     * so the first press is always far outside the 2000 ms window in handleDoubleTapExit.
     */
    private long lastBackPressTime;

    /**
     * True from creation until the first onPause, so the onResume that directly follows onCreate
     * skips the flag checks and the rating dialog; onPause sets it to false.
     */
    private boolean skipNextResume = true;
    private FloatingActionButton downloadButton;

    /**
     * Registered with VideoResourceManager in initViews. A page change resets the button to its
     * grey idle look, and a detected resource turns it red.
     */
    private DownloadStateListener downloadStateListener = new DownloadStateListener() {
        @Override
        public void onPageChanged() {
            updateDownloadButton(false);
        }

        @Override
        public void onResourceDetected() {
            // Events can arrive while the activity is finishing; returning early leaves the button
            // of a closing screen untouched.
            if (isFinishing()) {
                return;
            }
            updateDownloadButton(true);
            // After updateDownloadButton(true) the image is download_enable_background, and
            // start() runs only when that resource inflates to an AnimationDrawable.
            Drawable imageDrawable = downloadButton.getDrawable();
            if (imageDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) imageDrawable).start();
            }
        }
    };

    /**
     * Three independent checks rather than an else chain: a pending file chooser callback is
     * answered whatever the request code, then results for request codes 8001 and 261 are handled
     * on their own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (tabManager.getFileCallback() != null) {
                // parseResult turns the chooser result into a Uri array, or null when cancelled.
                // The callback is then cleared so the page's file input is answered only once.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                tabManager.getFileCallback().onReceiveValue(results);
                tabManager.clearFileCallback();
            }
        }

        // The returned extras may ask for a UI refresh after bookmark edits and may carry a url.
        // Any non-empty url opens a new album titled untitled, followed by a toast.
        if (requestCode == 8001) {
            if (data != null) {
                String url = data.getStringExtra("url");

                boolean isNewTab = data.getBooleanExtra("new_tab", false);
                boolean isUpdateBookmark = data.getBooleanExtra("update_bookmark", false);
                boolean isUpdateAutoComplete = data.getBooleanExtra("update_auto_complete", false);

                if (isUpdateBookmark) {
                    tabManager.onUiUpdate();
                }

                if (!TextUtils.isEmpty(url)) {
                    tabManager.addAlbum(getString(R.string.untitled), url, true, null);
                    ToastUtils.show(this, R.string.toast_new_tab_successful);
                }
            }
        }

        // On RESULT_OK the extras carry a search word to load and record in search history. The
        // word is skipped only when it equals the current page url, ignoring case, and the current
        // album is not home. For example, re-entering the url of the page already shown does
        // nothing.
        if (requestCode == 261) {
            if (resultCode == RESULT_OK && data != null) {
                String word = data.getStringExtra("search_word");
                // getCurrentPageInfo also refreshes progress and the UI. It returns null when
                // there is no album or web view, and in that case the word is always loaded.
                Pair<String, String> urlTitlePair = getCurrentPageInfo();
                if (urlTitlePair == null) {
                    tabManager.showUrl(word);
                    tabManager.loadUrl(word);
                    SearchHistory.addSearchWord(this, word);
                } else {
                    String currentUrl = urlTitlePair.first;
                    if (!word.equalsIgnoreCase(currentUrl) || tabManager.getCurrentAlbum().isHome()) {
                        tabManager.showUrl(word);
                        tabManager.loadUrl(word);
                        SearchHistory.addSearchWord(this, word);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, which looks up every view by id.
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void initViews() {

        // On Lollipop and later, this sets the label, icon and white color shown for the task in
        // the recents list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
                    getString(R.string.app_name)
                    , BitmapFactory.decodeResource(getResources(), R.mipmap.ic_icon)
                    , getResources().getColor(R.color.white)
            );
            setTaskDescription(taskDescription);
        }

        com.b.a.b.a(this, Color.WHITE, 0);

        com.b.a.b.a(this);

        downloadButton = findViewById(R.id.bt_download);

        tabManager = new BrowserUiPresenter(this);

        // Resets the flag so the onResume right after creation skips its checks.
        skipNextResume = true;

        findViewById(R.id.main_search_bar_input).setOnClickListener(this);

        setupSearchBar();
        bindToolbarListeners();

        downloadButton.setOnClickListener(this);
        // Subscribes to resource events for the lifetime of the activity; onDestroy removes the
        // same instance.
        VideoResourceManager.getInstance().addObserver(downloadStateListener);

        tabManager.onUiUpdate();

        updateDownloadButton(false);

        // Posting through the button's handler delays the permission prompt by at least 200 ms, so
        // it runs on the main thread after this setup has returned.
        downloadButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestStoragePermission();
            }
        }, 200);

        // The button animates in or out whenever VideoResourceManager reports a new support flag.
        VideoResourceManager.getInstance().setSupportListener(new OnSupportChangeListener() {
            @Override
            public void onSupportChanged(boolean isSupport) {
                if (isSupport) {
                    downloadButton.show();
                } else {
                    downloadButton.hide();
                }
            }
        });

        new ActivityCoordinator(this);

        // Handles the launch intent; intents delivered later go through onNewIntent.
        handleIntent(getIntent());

        Fabric.with(this, new Crashlytics());
    }

    /**
     * Requests the AndPermission STORAGE group up front. A grant does nothing more and a denial
     * only shows a toast, so onDownloadClicked still runs its own check before any download.
     */
    private void requestStoragePermission() {
        AndPermission.with(this).permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> strings) {
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> strings) {
                        ToastUtils.show(VBrowserActivity.this, "No Permission to Download!");
                    }
                })
                .start();
    }

    /**
     * Only changes the look: enabled gives a red tint with download_enable_background, and
     * disabled gives light grey with anim_1. Clicks still reach onDownloadClicked in both states,
     * and that method checks for resources itself.
     */
    private void updateDownloadButton(boolean enabled) {
        if (enabled) {
            downloadButton.setRippleColor(Color.LTGRAY);
            downloadButton.setImageResource(R.drawable.download_enable_background);
            downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red)));
        } else {
            downloadButton.setRippleColor(Color.LTGRAY);
            downloadButton.setImageResource(R.drawable.anim_1);
            downloadButton.setBackgroundTintList(ColorStateList.valueOf(Color.LTGRAY));
        }
    }

    /**
     * All five toolbar views route to this activity's onClick, which dispatches on view id.
     */
    private void bindToolbarListeners() {
        View home = findViewById(R.id.iv_home);
        View tab = findViewById(R.id.tab_count);
        View bookmarks = findViewById(R.id.iv_bookmarks);
        View downloads = findViewById(R.id.iv_download);
        findViewById(R.id.iv_more).setOnClickListener(this);

        home.setOnClickListener(this);
        tab.setOnClickListener(this);
        bookmarks.setOnClickListener(this);
        downloads.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to this existing instance is handled the same way as the launch
        // intent.
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, before the skip check.
        PreferenceFlags.init(this);

        if (skipNextResume) return;

        // Each flag is reset after it is applied, so one bookmark or settings change is applied
        // exactly once.
        if (PreferenceFlags.isBookmarksChanged()) {
            tabManager.onUiUpdate();
            PreferenceFlags.setBookmarksChanged(false);
        }

        if (PreferenceFlags.isSettingsChanged()) {
            tabManager.applySettings();
            PreferenceFlags.setSettingsChanged(false);
        }

        // The rating check is posted 200 ms later, after the resume has finished.
        downloadButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRatingDialog();
            }
        }, 200);
    }

    /**
     * Shows the dialog only when at least one download has succeeded and more than
     * DateUtils.WEEK_IN_MILLIS has passed since the stored rate time. For example, with one
     * success and a rate time 8 days ago it shows; at 6 days it does not. The dialog cannot be
     * cancelled, so one item must be picked. No and Later both record the current time, which
     * postpones the next prompt by a week.
     */
    private void showRatingDialog() {
        long lastRateTime = SearchHistory.getRateTime(this);
        boolean isTimeMeet = SearchHistory.getDownloadSuccessCount(this) > 0 && System.currentTimeMillis() - lastRateTime > DateUtils.WEEK_IN_MILLIS;
        if (isTimeMeet) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("Are you enjoying Video downloader?")
                    .setItems(new String[]{"Yes, it's awesome", "No, I have an issue", "Later"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) { // Yes
                                SearchHistory.setRateNever(VBrowserActivity.this);
                                startActivity(ShareUtils.createMarketIntent(getPackageName()));
                            } else if (which == 1) { // no
                                SearchHistory.recordRateTime(VBrowserActivity.this);
                                EmailSender.sendFeedbackEmail(VBrowserActivity.this, "");
                            } else { // later
                                SearchHistory.recordRateTime(VBrowserActivity.this);
                                dialog.dismiss();
                            }
                        }
                    })
                    .setCancelable(false).show();
        }
    }

    /**
     * The first matching case wins: the "intent_query" extra, then the "OPEN" extra, then
     * ACTION_WEB_SEARCH with SearchManager.QUERY. Otherwise a pending file callback is cleared
     * without opening anything, and only when neither applies is openUrlOrRestore called with
     * null. A null intent always reaches that last branch.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("intent_query")) {
            tabManager.openUrlOrRestore(intent.getStringExtra("intent_query"));
        } else if (intent != null && intent.hasExtra("OPEN")) {
            tabManager.openUrlOrRestore(intent.getStringExtra("OPEN"));
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_WEB_SEARCH)) {
            tabManager.openUrlOrRestore(intent.getStringExtra(SearchManager.QUERY));
        } else if (intent != null && tabManager.getFileCallback() != null) {
            tabManager.clearFileCallback();
        } else {
            tabManager.openUrlOrRestore(null);
        }
    }

    @Override
    public void onPause() {
        // After the first pause, later resumes apply the bookmark and settings flags.
        skipNextResume = false;

        AlbumController currentAlbumController = tabManager.getCurrentAlbum();
        // When the current album is home, the main search layout is made visible and home is
        // redrawn before the screen is hidden.
        if (currentAlbumController != null && currentAlbumController.isHome()) {
            tabManager.getMainSearchLayout().setVisibility(View.VISIBLE);
            currentAlbumController.showHome();
        }

        PreferenceFlags.init(this);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        boolean shouldQuitApp;
        // When the sp_clear_quit preference is true, ClearService is started and the process is
        // kept alive. Otherwise System.exit(0) ends the process right after the tabs are destroyed
        // and super.onDestroy has run.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.sp_clear_quit), false)) {
            startService(new Intent(this, ClearService.class));
            shouldQuitApp = false;
        } else {
            shouldQuitApp = true;
        }

        tabManager.destroyAll();
        PreferenceFlags.init(null);
        super.onDestroy();
        if (shouldQuitApp) {
            System.exit(0);
        }

        VideoResourceManager.getInstance().removeObserver(downloadStateListener);
        VideoResourceManager.getInstance().setSupportListener(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Any configuration change delivered here closes in-page find and leaves the main search
        // layout visible.
        AlbumController currentAlbumController = tabManager.getCurrentAlbum();
        if (currentAlbumController != null && currentAlbumController.isHome()) {
            tabManager.getMainSearchLayout().setVisibility(View.VISIBLE);
        }
        closeSearch();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key returns showMenu's result. Back first leaves a fullscreen custom view and
        // only then navigates. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return tabManager.showMenu();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabManager.isFullscreen()) {
                return tabManager.hideCustomView();
            } else {
                return handleBack(true);
            }
        }

        return false;
    }

    /**
     * Up and down go to onClick, and cancel closes the search. The text watcher calls findAllAsync
     * on every edit, so matches follow the typing. When closeSearch clears the text, the watcher
     * runs once more with an empty query.
     */
    private void setupSearchBar() {

        findViewById(R.id.main_search_up).setOnClickListener(this);
        findViewById(R.id.main_search_down).setOnClickListener(this);
        findViewById(R.id.main_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        final EditText inPageInput = tabManager.getInPageSearchInput();
        inPageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AlbumController currentAlbumController = tabManager.getCurrentAlbum();
                if (currentAlbumController != null && currentAlbumController.getWebView() != null) {
                    currentAlbumController.getWebView().findAllAsync(s.toString());
                }
            }
        });

        // Done on an empty query shows a toast and consumes the action. Otherwise the method
        // returns false and the default IME handling goes on, since the watcher has already
        // searched.
        inPageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String query = inPageInput.getText().toString();
                    if (query.isEmpty()) {
                        ToastUtils.show(VBrowserActivity.this, R.string.toast_input_empty);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Always returns true, so back never reaches the system default. With no album the activity
     * finishes, and with web history the page goes back. Otherwise the exit prompt runs when on
     * home or when shouldCloseApp is set, and onKeyDown always passes true.
     */
    private boolean handleBack(boolean shouldCloseApp) {
        AlbumController currentController = tabManager.getCurrentAlbum();
        if (currentController == null) {
            finish();
            return true;
        }

        if (currentController.canGoBack()) {
            currentController.goBack();
            return true;
        }

        if (currentController.isHome() || shouldCloseApp) {
            handleDoubleTapExit();
        }

        return true;
    }

    /**
     * Two presses within 2000 ms finish the activity. For example, a press at 10000 ms shows the
     * toast and stores that time. A press at 11500 (1500 ms later) finishes, while a press at
     * 12500 (2500 ms later) shows the toast again and starts a new window.
     */
    private void handleDoubleTapExit() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < 2000) {
            finish();
        } else {
            lastBackPressTime = currentTime;
            ToastUtils.show(this, R.string.double_taps_quit);
        }
    }

    private void hideKeyboard(final View view) {
        // Focus is cleared first, then the soft keyboard is hidden through the view's window
        // token.
        view.clearFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void closeSearch() {
        final EditText inPageInput = tabManager.getInPageSearchInput();
        hideKeyboard(inPageInput);
        // This fires the text watcher, which runs findAllAsync("") on the current web view.
        inPageInput.setText("");
        tabManager.getInPageSearchContainer().setVisibility(View.GONE);
        tabManager.getMainSearchLayout().setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Fetched on every click, though only the up and down branches read it.
        final EditText input = tabManager.getInPageSearchInput();
        // Up and down refuse an empty query with a toast. Otherwise they hide the keyboard and
        // step through the matches found by findAllAsync, where false moves to the previous match
        // and true to the next.
        if (id == R.id.bt_download) {
            onDownloadClicked();
        } else if (id == R.id.main_search_up) {
            String query = input.getText().toString();
            if (query.isEmpty()) {
                ToastUtils.show(this, R.string.toast_input_empty);
            } else {
                hideKeyboard(input);
                AlbumController currentAlbumController = tabManager.getCurrentAlbum();
                if (currentAlbumController != null && currentAlbumController.getWebView() != null) {
                    currentAlbumController.getWebView().findNext(false);
                }
            }

        } else if (id == R.id.main_search_down) {
            String query = input.getText().toString();
            if (query.isEmpty()) {
                ToastUtils.show(this, R.string.toast_input_empty);
            } else {
                hideKeyboard(input);
                AlbumController currentAlbumController = tabManager.getCurrentAlbum();
                if (currentAlbumController != null && currentAlbumController.getWebView() != null) {
                    currentAlbumController.getWebView().findNext(true);
                }
            }

        } else if (id == R.id.iv_more) {
            tabManager.showMenu();
        } else if (id == R.id.view_vip_video) {
            // no action for this view
        } else if (id == R.id.tab_count) {
            tabManager.toggleTabsDialog();
        } else if (id == R.id.iv_bookmarks) {
            // 书签页面
            BookmarkActivity.launch(VBrowserActivity.this, getCurrentUrl());
        } else if (id == R.id.iv_home) {
            AlbumController currentAlbumController = tabManager.getCurrentAlbum();
            if (currentAlbumController != null) {
                currentAlbumController.showHome();
            }
        } else if (id == R.id.iv_download) {
            startActivity(new Intent(this, DownloadsActivity.class));
        } else if (id == R.id.main_search_bar_input) {
            tabManager.startSearch();
        }
    }

    /**
     * The url comes from VideoResourceManager rather than the web view, so the bookmark screen
     * gets the page that manager last recorded.
     */
    private String getCurrentUrl() {
        return VideoResourceManager.getInstance().getPageUrl();
    }

    /**
     * Besides returning the (url, title) pair, each call pushes the web view's progress to
     * tabManager and refreshes the UI. It returns null when there is no current album or web view.
     */
    public Pair<String, String> getCurrentPageInfo() {
        AlbumController currentAlbumController = tabManager.getCurrentAlbum();
        if (currentAlbumController != null && currentAlbumController.getWebView() != null) {
            NinjaWebView webView = currentAlbumController.getWebView();
            tabManager.updateProgress(webView.getProgress());
            tabManager.onUiUpdate();
            String url = webView.getUrl();
            String title = webView.getTitle();
            return new Pair<String, String>(url, title);
        }
        return null;
    }

    /**
     * With no detected resources, it shows an explanation dialog with a feedback button. Otherwise
     * the download popup opens only after STORAGE is granted, and a denial shows a toast.
     */
    public void onDownloadClicked() {
        if (VideoResourceManager.getInstance().isEmpty()) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.no_video_resouce_found)
                    .setView(R.layout.dialog_no_video_res)
                    .setCancelable(true)
                    .setPositiveButton(R.string.got_it, null)
                    .setNegativeButton(R.string.feedback, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            EmailSender.sendFeedbackEmail(VBrowserActivity.this, "");
                        }
                    }).show();
        } else {

            AndPermission.with(this).permission(Permission.Group.STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> strings) {
                            showDownloadDialog(VBrowserActivity.this);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> strings) {
                            ToastUtils.show(VBrowserActivity.this, "No Permission to Download!");
                        }
                    })
                    .start();

        }
    }

    /**
     * The popup receives the page url. A direct download refuses urls ending in .m3u8, compared
     * after lowercasing, so "clip.M3U8" is refused too. Edit opens a rename dialog prefilled from
     * CommonUtils.getFileName, and then starts a named download with the name chosen there.
     */
    public void showDownloadDialog(final VBrowserActivity context) {
        final String url = VideoResourceManager.getInstance().getPageUrl();
        DownloadPopupDialog dialog = new DownloadPopupDialog(context);
        dialog.setCancelable(true);
        dialog.setUrl(url);
        dialog.setListener(new DownloadPopupDialog.ItemActionListener() {
            @Override
            public void onItemDownload(String videoUrl) {
                if (videoUrl.toLowerCase().endsWith(".m3u8")) {
                    ToastUtils.show(context, "Not support m3u8 file type.");
                    return;
                }
                DownloadTasks.startDownload(videoUrl);
                ToastUtils.show(context, "Task add success.");
            }

            @Override
            public void onItemEdit(final String videoUrl) {

                RenameDialog renameDialog = new RenameDialog(context);
                renameDialog.setFileName(CommonUtils.getFileName(videoUrl));
                renameDialog.setListener(new RenameDialog.RenameListener() {
                    @Override
                    public void onRename(String fileName) {
                        DownloadTasks.startNamedDownload(videoUrl, fileName);
                        Toast.makeText(context, "Start download", Toast.LENGTH_SHORT).show();
                    }
                });
                renameDialog.show();
            }
        });
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_new_cool_sad;
    }
}
