/*
 * Drives the browser screen of a VBrowserActivity. It keeps an AlbumList of tabs, each an
 * AlbumController wrapping a NinjaWebView, and one currentAlbum whose web view is the single child
 * of the web_content frame. Web views call back through BrowserCallbacks for progress, file
 * choosing, new windows, fullscreen video and link menus, while menu, tab-dialog and home-shortcut
 * clicks go to addAlbum, showAlbum, closeAlbum, loadUrl and newHomeTab; each changes the current
 * tab or the list and then refreshes the address bar, progress bar, refresh icon and tab count.
 * The constructor needs the activity's layout already set, since every view is looked up by id
 * there.
 */
package com.sylelix.browser.presenter;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.sylelix.browser.AlbumController;
import com.sylelix.browser.View.FullscreenHolder;
import com.sylelix.browser.View.NinjaWebView;
import com.sylelix.browser.View.TabsAdapter;
import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.BookmarkDb;
import com.sylelix.browser.database.BookmarkItem;
import com.sylelix.browser.task.ScreenshotTask;
import com.sylelix.browser.util.BrowserUtils;
import com.sylelix.browser.util.IntentUtils;
import com.sylelix.browser.util.ViewUtils;

import inno.browser.VBrowserActivity;
import inno.browser.bean.LinkInfo;
import inno.browser.bean.TaskInfo;
import inno.browser.bean.link.LinkGroup;
import inno.browser.bean.link.LinkItem;
import inno.browser.download2.VideoResourceManager;
import inno.browser.ui.IntroActivity;
import inno.browser.ui.SampleSettingActivity;
import inno.browser.ui.SearchActivity;
import inno.browser.ui.adapter.VipRuleAdapter;
import inno.browser.ui.adapter.WebsiteAdapter;
import inno.browser.ui.dialog.ToolsPopupWindow;
import inno.browser.ui.dialog.TabsDialog;
import inno.browser.util.EmailSender;
import inno.browser.view.ItemClickListener;
import inno.video.downloader.videodownloader.allvideodownloader.R;

public class BrowserUiPresenter implements AppUsageHelper, BrowserCallbacks {
    /**
     * Serves as the context, the source of every view looked up by id, the window for fullscreen
     * flags and the resolver of string resources.
     */
    private final VBrowserActivity activity;
    /**
     * Holds only the current tab's web view, because setWebContent removes all children before
     * adding the new one.
     */
    private FrameLayout webContent;
    /**
     * One home page shared by every tab; it is shown over the web content while the current album
     * is at home, and it is what captureThumbnail draws for home tabs.
     */
    private ViewGroup homeView;

    private RecyclerView tabsRecycler;
    private TabsAdapter tabsAdapter;
    /**
     * List order is the order of cards in the tabs dialog, and closeAlbum uses these indices to
     * pick the tab shown after the current one closes.
     */
    private AlbumList albumList;
    /**
     * Stays null until showAlbum or openUrlOrRestore sets it; loadUrl, refresh, updateToolbar and
     * isPageShareable return early while it is null.
     */
    private AlbumController currentAlbum = null; // 当前Album
    /**
     * Kept from onShowFileChooser until the activity handles request code 258 and calls
     * clearFileCallback.
     */
    private ValueCallback<Uri[]> filePathCallback = null;
    /**
     * Thumbnail size in pixels, read from the 144 dp by 108 dp dimensions, so every tab card keeps
     * a 4:3 shape.
     */
    private float tabWidth;
    private float tabHeight;

    private LinearLayout addTabButton;
    private ImageView closeTabsButton;
    private TextView tabCountText;
    private TextView searchInput;
    private ProgressBar progressBar;
    private ImageView refreshButton;
    private RelativeLayout inPageSearchContainer;
    private EditText inPageSearchInput;
    private RelativeLayout mainSearchLayout;

    private ToolsPopupWindow menuDialog;
    private TabsDialog tabsDialog;

    private FullscreenHolder fullScreenContainer;
    private View customView;
    private VideoView videoView;
    /**
     * Orientation the activity requested before fullscreen began; hideCustomView restores it after
     * landscape was forced.
     */
    private int originalOrientation;
    /**
     * Given by the WebChromeClient; calling onCustomViewHidden on it tells the page its fullscreen
     * view has gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    // 事件回调
    private AlbumController.HomeListener albumListener = new AlbumController.HomeListener() {
        @Override
        public void onHomeVisibilityChanged(boolean visible) {
            // Every album built here receives this listener, so entering home on any tab shows the
            // shared home view and empties the address bar; leaving home only hides the view, and
            // the URL is written later by showUrl.
            homeView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                searchInput.setText(null);
            }
        }
    };
    /**
     * Dispatches tool popup choices by menuId; the popup is dismissed before any action runs, and
     * an unknown id does nothing beyond that.
     */
    private ItemClickListener<TaskInfo> menuItemListener = new ItemClickListener<TaskInfo>() {
        @Override
        public void onItemClick(View view, TaskInfo item) {
            menuDialog.dismiss();
            int id = item.menuId;
            if (id == R.id.go_to_top) {
                if (currentAlbum != null) {
                    // scroll to top
                    NinjaWebView webView = currentAlbum.getWebView();
                    // Animates scrollY from the current offset down to 0 over 400 ms instead of
                    // jumping.
                    ObjectAnimator anim = ObjectAnimator.ofInt(webView, "scrollY",
                            webView.getScrollY(), 0);
                    anim.setDuration(400);
                    anim.start();
                }
            } else if (id == R.id.add_to_bookmark) {
                addBookmark();
            } else if (id == R.id.find_in_page) {
                // The address bar drops focus and the keyboard first, so only the in-page search
                // field gets focus when it replaces the main search layout.
                hideKeyboard(searchInput);
                showInPageSearch();
            } else if (id == R.id.screenshot) {
                NinjaWebView webView = currentAlbum.getWebView();
                new ScreenshotTask(activity, webView).execute();
            } else if (id == R.id.share) {
                if (!isPageShareable()) {
                    ToastUtils.show(activity, R.string.toast_share_failed);
                } else {
                    NinjaWebView webView = currentAlbum.getWebView();
                    IntentUtils.share(activity, webView.getTitle(),
                            webView.getUrl());
                }
            } else if (id == R.id.view_vip_video) {
                showVipVideo();
            } else if (id == R.id.quit) {
                activity.finish();
            } else if (id == R.id.settings) {
                Intent intent = new Intent(activity, SampleSettingActivity.class);
                activity.startActivity(intent);
            } else if (id == R.id.feedback) {
                // The feedback mail carries the page URL held by VideoResourceManager rather than
                // the web view's current URL.
                String url = VideoResourceManager.getInstance().getPageUrl();
                EmailSender.sendFeedbackEmail(getContext(), url);
            }
        }
    };

    /**
     * albumList must exist before initViews, because initTabsView hands albumList.getAlbums() to
     * the tabs adapter.
     */
    public BrowserUiPresenter(VBrowserActivity activity) {
        this.activity = activity;
        tabWidth = activity.getResources().getDimensionPixelSize(R.dimen.layout_width_144dp);
        tabHeight = activity.getResources().getDimensionPixelSize(R.dimen.layout_height_108dp);
        albumList = new AlbumList();
        initViews();
    }

    /**
     * Builds the tabs dialog first, then looks up the main views; later methods use these fields
     * without null checks.
     */
    private void initViews() {
        initTabsView();
        webContent = activity.findViewById(R.id.web_content);
        homeView = activity.findViewById(R.id.home);
        tabCountText = activity.findViewById(R.id.tv_tab_count);
        searchInput = activity.findViewById(R.id.main_search_bar_input);
        progressBar = activity.findViewById(R.id.main_progress_bar);
        refreshButton = activity.findViewById(R.id.main_omnibox_refresh);
        mainSearchLayout = activity.findViewById(R.id.main_search_layout);
        inPageSearchInput = activity.findViewById(R.id.et_in_page_search);
        inPageSearchContainer = activity.findViewById(R.id.in_page_search_container);
        // The same button reloads or stops: refresh() reloads a finished page and stops a loading
        // one, and updateRefreshIcon shows the matching icon.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });

        // init home view
        RecyclerView recyclerView = homeView.findViewById(R.id.recyclerView);
        View tips = homeView.findViewById(R.id.tips);
        // Home shortcuts sit in a 5-column grid; a click loads the shortcut into the current tab
        // through loadUrl, which also takes that tab out of home.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        WebsiteAdapter adapter = new WebsiteAdapter();
        adapter.setItems(ShortcutRepository.getShortcuts());
        adapter.setListener(new WebsiteAdapter.WebsiteListener() {
            @Override
            public void onSiteClick(LinkInfo info) {
                loadUrl(info.url);
            }
        });
        recyclerView.setAdapter(adapter);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, IntroActivity.class));
            }
        });
    }

    /**
     * Inflates the tabs container with no parent and makes it the content of a TabsDialog. Cards
     * scroll horizontally; selecting one calls showAlbum without a thumbnail capture, and closing
     * one calls closeAlbum.
     */
    private void initTabsView() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout
                .browser_popup_tabs_container, null);
        tabsRecycler = view.findViewById(R.id.recyclerView);
        final int tabMargin = didikee.github.helper.drawable.DisplayUtils.dpToPx(getContext(), 4);
        tabsAdapter = new TabsAdapter();
        tabsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView
                .HORIZONTAL, false));
        tabsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each tab card gets tabMargin pixels on both sides, so neighbouring cards sit
                // 2 × tabMargin (8 dp) apart.
                outRect.left = outRect.right = tabMargin;
            }
        });
        // At construction the list is empty and currentAlbum is null; showTabsDialog resets this
        // data each time the dialog opens.
        tabsAdapter.setData(albumList.getAlbums(), currentAlbum);

        tabsRecycler.setAdapter(tabsAdapter);
        tabsAdapter.setOnTabListener(new TabsAdapter.OnTabListener() {
            @Override
            public void onTabSelected(AlbumController album) {
                showAlbum(album, false);
            }

            @Override
            public void onTabClosed(AlbumController album) {
                closeAlbum(album);
            }
        });

        addTabButton = view.findViewById(R.id.switcher_add);
        closeTabsButton = view.findViewById(R.id.tabs_close);
        int tabsBackgroundColor = ContextCompat.getColor(getContext(), R.color.gray_light);
        int closeRippleColor = ContextCompat.getColor(getContext(), R.color.gray);
        closeTabsButton.setBackground(didikee.github.helper.drawable.DrawableUtils
                .createColorRipple(closeRippleColor, tabsBackgroundColor));
        // bg
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(ContextCompat.getColor(context, R.color.white));
        cardBg.setCornerRadius(didikee.github.helper.drawable.DisplayUtils.dpToPx(context, 25));
        // icon bg
        GradientDrawable iconBg = new GradientDrawable();
        iconBg.setShape(GradientDrawable.RECTANGLE);
        iconBg.setColor(tabsBackgroundColor);
        iconBg.setCornerRadius(didikee.github.helper.drawable.DisplayUtils.dpToPx(context, 25));

        Drawable drawable = didikee.github.helper.drawable.DrawableUtils
                .createRipple(ContextCompat.getColor(context, R
                        .color.colorAccent), cardBg, inno.browser.util.DrawableUtils
                        .createRoundRect(tabsBackgroundColor, didikee.github.helper.drawable
                                .DisplayUtils.dpToPx(context, 25)));
        addTabButton.setBackground(drawable);

        addTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new home tab is shown through showAlbum, which also dismisses this dialog.
                newHomeTab();
            }
        });

        closeTabsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTabsDialog();
            }
        });

        tabsDialog = new TabsDialog(context);
        tabsDialog.setContentView(view);
        tabsDialog.setCancelable(true);
        tabsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }


    @Override
    public void onUiUpdate() {
    }

    @Override
    public void showUrl(String url) {
        if (url != null) {
            searchInput.setText(Html.fromHtml(BrowserUtils.urlToHtml(url)),
                    TextView.BufferType.SPANNABLE);
        } else {
            searchInput.setText(null);
        }
        searchInput.clearFocus();
    }

    @Override
    public synchronized void updateProgress(int progress) {
        Log.d("BrowserUiPresenter", "progress: " + progress);
        if (progress > progressBar.getProgress()) {
            ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progress);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        } else if (progress < progressBar.getProgress()) {
            ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
        onUiUpdate();
        if (progress < 100) {
            updateRefreshIcon(true);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            updateRefreshIcon(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Null only closes the tabs dialog, and the current album only reactivates its web view
     * without touching the toolbar. Any other album deactivates the old web view, becomes current,
     * is activated and swapped into webContent, and then the toolbar and tab count are refreshed.
     */
    public synchronized void showAlbum(AlbumController controller, boolean capture) {
        logDebug("showAlbum:  controller: " + (controller == null ? "空" : "不为空") + " " +
                "capture: " + capture);
        if (controller == null) {
            hideTabsDialog();
        } else if (controller == currentAlbum) {// 不变更，更新下界面即可
            hideTabsDialog();
            currentAlbum.getWebView().activate();
        } else {
            hideTabsDialog();
            if (currentAlbum != null) {
                currentAlbum.getWebView().deactivate();
            }

            currentAlbum = controller;
            currentAlbum.activate();

            currentAlbum.getWebView().activate();

            setWebContent(controller.getWebView());
            updateToolbar();
            updateTabCount();
            // The capture waits 200 ms so the swapped-in view can lay out. It reads currentAlbum
            // when it runs, so if another tab becomes current within those 200 ms, that tab is
            // captured.
            webContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (capture) {
                        captureThumbnail(currentAlbum);
                    }
                }
            }, 200);

        }
    }


    /**
     * The list is never left empty. With no current tab, or one tab or fewer, the album is removed
     * and a fresh home tab replaces it, and that tab's showAlbum updates the count. Otherwise a
     * background tab is simply removed, and closing the current tab shows the tab that slides into
     * its index, or the new last tab. Example: tabs A,B,C with C current; closing C leaves A,B,
     * index 2 is clamped to 1, and B is shown.
     */
    public synchronized void closeAlbum(AlbumController controller) {
        hideTabsDialog();
        if (currentAlbum == null || albumList.size() <= 1) {
            albumList.remove(controller);
            newHomeTab();
        } else {
            if (controller != currentAlbum) {
                albumList.remove(controller);
            } else {
                int idx = albumList.indexOf(controller);
                albumList.remove(controller);
                if (idx >= albumList.size()) {
                    // 如果切换的位置大于列表
                    idx = albumList.size() - 1;
                }
                showAlbum(albumList.get(idx), false);
            }
            updateTabCount();
        }
    }


    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams) {
        // The file chooser is only served on API 21 and up. The callback is kept until
        // clearFileCallback, and the result arrives under request code 258. A chooser that cannot
        // start answers the page with no file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.filePathCallback = filePathCallback;
            try {
                Intent intent = fileChooserParams.createIntent();
                activity.startActivityForResult(intent, 258);
            } catch (Exception e) {
                ToastUtils.show(R.string.toast_open_file_manager_failed);
                filePathCallback.onReceiveValue(null);
                clearFileCallback();
            }
        }
    }

    @Override
    public void onCreateWindow(WebView view, final Message resultMsg) {
        // Without a message there is nothing to hand the new web view to, so the request is
        // dropped.
        if (resultMsg == null) {
            return;
        }
        // The tabs dialog opens first so the new tab can be seen arriving. 200 ms later addAlbum
        // creates a foreground tab, inserts it after the current one, delivers it through
        // resultMsg and, via showAlbum, closes the dialog again.
        showTabsDialog();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addAlbum(getStringRes(R.string.untitled), null, true, resultMsg);
            }
        }, 200);
    }

    @Override
    public boolean onShowCustomView(View view, final int requestedOrientation,
                                    WebChromeClient.CustomViewCallback callback) {
        // The requested orientation is ignored; showCustomView always forces landscape.
        return showCustomView(view, callback);
    }

    /**
     * Refuses a null view, and refuses a second view while one is showing by telling the new
     * callback it is hidden. Otherwise it saves the orientation, lays the view over the whole
     * decor view inside a FullscreenHolder, keeps the screen on, hides the current web view, sets
     * the window fullscreen flag and locks landscape.
     */
    @Override
    public boolean showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (view == null) {
            return false;
        }

        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return false;
        }
        // Store the view
        customView = view;
        // Store the original orientation
        originalOrientation = activity.getRequestedOrientation();
        // Add the custom view to the view hierarchy
        fullScreenContainer = new FullscreenHolder(getContext());
        fullScreenContainer.addView(customView, new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getDecorView().addView(fullScreenContainer, new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Set the view to fullscreen
        customView.setKeepScreenOn(true);
        currentAlbum.getWebView().setVisibility(View.GONE);
        setFullscreenFlag(true);
        // Completion is hooked only when the view is a FrameLayout whose focused child is a
        // VideoView; when that video ends, hideCustomView leaves fullscreen.
        if (view instanceof FrameLayout) {
            if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                videoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                videoView.setOnErrorListener(new VideoPlaybackListener());
                videoView.setOnCompletionListener(new VideoPlaybackListener());
            }
        }
        customViewCallback = callback;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return true;
    }

    @Override
    public boolean hideCustomView() {
        if (customView == null || customViewCallback == null || currentAlbum == null) {
            return false;
        }

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(fullScreenContainer);
        }

        // Any failure in the page's callback is swallowed so the rest of the teardown still runs.
        try {
            customViewCallback.onCustomViewHidden();
        } catch (Throwable ignored) {
        }

        customView.setKeepScreenOn(false);
        currentAlbum.getWebView().setVisibility(View.VISIBLE);
        // Runs while customView is still set, so setFullscreenFlag resets system UI visibility on
        // the custom view rather than on webContent.
        setFullscreenFlag(false);

        // Clearing these fields is what makes isFullscreen return false again.
        fullScreenContainer = null;
        customView = null;
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }

        activity.setRequestedOrientation(originalOrientation);
        return true;
    }

    @Override
    public void showLinkMenu(Message message) {
        Bundle bundle = message.getData();
        String title = bundle.getString("title");
        String url = bundle.getString("url");
        String src = bundle.getString("src");
        String link = null;
        NinjaWebView webView = currentAlbum.getWebView();
        // Stays at -999 when there is no hit-test result, so neither image type can match.
        int type = -999;
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            link = result.getExtra();
            type = result.getType();
        }
        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(link)) {
            if (TextUtils.isEmpty(url)) {
                url = link;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            final String linkUrl = url;
            CharSequence[] menu;
            if (result != null && (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView
                    .HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                menu = new CharSequence[]{
                        getStringRes(R.string.new_tab),
                        getStringRes(R.string.main_menu_copy_link),
                        getStringRes(R.string.save),
                };
            } else {
                menu = new CharSequence[]{
                        getStringRes(R.string.new_tab),
                        getStringRes(R.string.main_menu_copy_link),
                };
            }
            new AlertDialog.Builder(getContext())
                    .setItems(menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Choices follow array order; index 2 exists only in the image menu. A
                            // new tab opens in the background, so the current page stays in front.
                            if (which == 0) {
                                addAlbum(getStringRes(R.string.untitled), linkUrl,
                                        false, null);
                                ToastUtils.show(R.string
                                        .toast_new_tab_successful);
                            } else if (which == 1) {
                                BrowserUtils.copyText(getContext(), linkUrl);
                            } else if (which == 2) {
                                // The link is passed as both the download URL and its name, with
                                // an image MIME type.
                                BrowserUtils.download(getContext(), linkUrl, linkUrl, "image/*");
                            }
                        }
                    }).show();
        }
    }

    @Override
    public void pauseAll() {
        for (AlbumController album : albumList.getAlbums()) {
            album.getWebView().onPause();
        }
    }

    @Override
    public void destroyAll() {
        if (albumList != null) {
            albumList.clear();
        }
    }

    @Override
    public void applySettings() {
        for (AlbumController album : albumList.getAlbums()) {
            ViewUtils.setupWebView(getContext(), album.getWebView());
        }
    }

    @Override
    public boolean showMenu() {
        if (menuDialog == null) {
            menuDialog = new ToolsPopupWindow(activity, menuItemListener);
        }
        menuDialog.enableAll();
        if (currentAlbum.isHome()) {
            menuDialog.findTool(R.id.go_to_top).setEnabled(false);
            menuDialog.findTool(R.id.add_to_bookmark).setEnabled(false);
            menuDialog.findTool(R.id.find_in_page).setEnabled(false);
            menuDialog.findTool(R.id.screenshot).setEnabled(false);
            menuDialog.findTool(R.id.share).setEnabled(false);
            menuDialog.findTool(R.id.view_vip_video).setEnabled(false);
            menuDialog.findTool(R.id.relayout).setEnabled(false);
        }
        menuDialog.refresh();
        menuDialog.show(getDecorView());
        return true;
    }

    @Override
    public void addAlbum(String title, String url, boolean foreground, Message resultMsg) {
        NinjaWebView webView = new NinjaWebView(getContext());
        webView.setBrowserController(this);
        AlbumController album = new AlbumController(webView, albumListener);
        ViewUtils.setupWebView(getContext(), webView);

        if (currentAlbum == null || resultMsg == null) {
            albumList.add(album);
        } else {
            int index = albumList.indexOf(currentAlbum) + 1;
            albumList.insert(album, index);
        }

        if (album.isHome()) {
            album.leaveHome();
        }
        // A foreground tab is shown, then it either loads the URL or hands its web view to the
        // message's WebViewTransport and sends the message, which is how the requesting page
        // receives its new window. A background tab is set up again, loaded and deactivated
        // without becoming current.
        if (foreground) {// 前台进程
            showAlbum(album, false);
            if (url != null && !url.isEmpty()) {
                webView.loadUrl(url);
            } else if (resultMsg != null) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(webView);
                resultMsg.sendToTarget();
            }// else 不处理
            updateTabCount();
        } else {// 后台进程
            ViewUtils.setupWebView(getContext(), webView);
            webView.loadUrl(url);
            webView.deactivate();
            updateTabCount();
        }
    }

    /**
     * 和addAlbum有一点相似，但是会先做一些清理工作
     */
    @Override
    public void openUrlOrRestore(String url) {
        synchronized (this) {
            // 搜索栏先隐藏并且清空
            hideKeyboard(searchInput);
            hideInPageSearch();
            // 重新绑定this
            for (AlbumController album : albumList.getAlbums()) {
                album.getWebView().setBrowserController(this);
            }

            if (TextUtils.isEmpty(url)) {
                if (albumList.size() < 1) {
                    newHomeTab();
                } else {
                    int lastIdx = albumList.size() - 1;
                    currentAlbum = albumList.get(lastIdx);
                    setWebContent(currentAlbum.getWebView());
                    updateToolbar();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            captureThumbnail(currentAlbum);
                        }
                    }, 200);
                }
            } else {
                NinjaWebView webView = new NinjaWebView(getContext());
                AlbumController album = new AlbumController(webView, albumListener);
                webView.activate();
                webView.setBrowserController(this);
                ViewUtils.setupWebView(getContext(), webView);
                webView.loadUrl(url);
                albumList.add(album);
                setWebContent(webView);
                if (currentAlbum != null) {
                    currentAlbum.getWebView().deactivate();
                }
                currentAlbum = album;
                currentAlbum.activate();
                if (currentAlbum.isHome()) {
                    currentAlbum.leaveHome();
                }
                updateToolbar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureThumbnail(currentAlbum);
                    }
                }, 200);
            }

            updateTabCount();
        }
    }

    @Override
    public synchronized void loadUrl(String url) {
        if (currentAlbum == null) {
            return;
        }

        if (currentAlbum.isHome()) {
            currentAlbum.leaveHome();
        }
        currentAlbum.getWebView().activate();

        currentAlbum.getWebView().loadUrl(url);

        updateToolbar();

        updateTabCount();
    }

    /**
     * The home tab is appended and shown with capture set, so the home view becomes its card image
     * 200 ms later.
     */
    public synchronized void newHomeTab() {
        NinjaWebView webView = new NinjaWebView(getContext());
        webView.setBrowserController(this);
        webView.activate();

        AlbumController album = new AlbumController(webView, albumListener);
        album.showHome();
        logDebug("newTab --> HOME");
        albumList.add(album);
        showAlbum(album, true);

    }

    /**
     * Does nothing on a home tab. A finished page reloads and a page still loading stops, matching
     * the stop or refresh icon updateRefreshIcon set.
     */
    public void refresh() {
        if (this.currentAlbum == null) {
            ToastUtils.show(R.string.toast_refresh_failed);
        } else if (!this.currentAlbum.isHome()) {
            NinjaWebView ninjaWebView = this.currentAlbum.getWebView();
            if (ninjaWebView.isLoadFinished()) {
                ninjaWebView.reload();
            } else {
                ninjaWebView.stopLoading();
            }
        }
    }

    @Override
    public void toggleTabsDialog() {
        // Does nothing until initTabsView has built the dialog.
        if (tabsDialog != null) {
            if (tabsDialog.isShowing()) {
                tabsDialog.dismiss();
            } else {
                showTabsDialog();
            }
        }
    }

    @Override
    public void startSearch() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        int[] location = new int[2];
        searchInput.getLocationOnScreen(location);
        intent.putExtra("x", location[0]);
        intent.putExtra("y", location[1]);
        Pair<String, String> pair = getUrlAndTitle();
        if (pair != null && !TextUtils.isEmpty(pair.first)) {
            intent.putExtra("search_word", pair.first);
        }
        activity.startActivityForResult(intent, 261);
        activity.overridePendingTransition(0, 0);// 去除activity 切换效果
    }

    @Override
    public boolean isFullscreen() {
        return fullScreenContainer != null || customView != null || videoView != null;
    }

    @Override
    public AlbumController getCurrentAlbum() {
        return currentAlbum;
    }


    @Override
    public ValueCallback<Uri[]> getFileCallback() {
        return filePathCallback;
    }

    @Override
    public void clearFileCallback() {
        filePathCallback = null;
    }

    @Override
    public RelativeLayout getInPageSearchContainer() {
        return inPageSearchContainer;
    }

    @Override
    public EditText getInPageSearchInput() {
        return inPageSearchInput;
    }

    @Override
    public RelativeLayout getMainSearchLayout() {
        return mainSearchLayout;
    }

    /**
     * Returns the pair as URL then title, or null with no current tab or web view. As a side
     * effect it pushes the web view's progress into the progress bar.
     */
    public Pair<String, String> getUrlAndTitle() {
        // 刷新 ui
        if (currentAlbum == null) {
            return null;
        }
        NinjaWebView webView = currentAlbum.getWebView();
        if (webView == null) {
            return null;
        }
        // 更新进度条
        updateProgress(webView.getProgress());

        onUiUpdate();

        String url = webView.getUrl();
        String title = webView.getTitle();
        return new Pair<>(url, title);
    }

    /**
     * Removing all children first detaches the previously shown web view, and detaches the new one
     * too if it is already there, so a view is never added while it still has a parent.
     */
    private void setWebContent(View view) {
        if (webContent != null) {
            webContent.removeAllViews();
            webContent.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                    .LayoutParams.MATCH_PARENT);

        }
    }

    /**
     * Works only on a loaded tab and uses the web view's original URL, the one first requested
     * before any redirect.
     */
    private void showVipVideo() {
        if (currentAlbum == null || currentAlbum.isHome()) {
            ToastUtils.show("Url 为空");
            return;
        }
        String currentUrl = currentAlbum.getWebView().getOriginalUrl();
        showVipDialog(activity, currentAlbum, currentUrl);
    }


    /**
     * 更新地址栏以及按钮
     */
    private void updateToolbar() {
        AlbumController controller = getCurrentAlbum();
        if (controller == null) {
            return;
        }
        if (controller.isHome()) {// home 界面
            updateProgress(100);
            onUiUpdate();
            showUrl(null);
        } else {// webApp 普通界面
            NinjaWebView webView = controller.getWebView();
            updateProgress(webView.getProgress());
            onUiUpdate();
            if (webView.getUrl() == null && webView.getOriginalUrl() == null) {
                showUrl(null);
            } else if (webView.getUrl() != null) {
                showUrl(webView.getUrl());
            } else {
                showUrl(webView.getOriginalUrl());
            }
        }
    }


    private void showVipDialog(Context context, final AlbumController album, String url) {
        final String desktopUrl = url.contains("://m.") ? url.replace("://m.", "://www.") : url;
        String json = didikee.github.helper.file.ResourceReader.readRawResource(activity, R.raw.evd_vip);
        LinkGroup group = new Gson().fromJson(json, LinkGroup.class);
        if (group != null && group.links != null && group.links.size() > 0) {
            int dp24 = didikee.github.helper.drawable.DisplayUtils.dpToPx(context, 24);
            Pair<Integer, Integer> screenSize = didikee.github.helper.drawable.DisplayUtils
                    .getScreenSize(context);
            FrameLayout layout = new FrameLayout(context);
            layout.setPadding(dp24, 0, dp24, 0);
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            VipRuleAdapter adapter = new VipRuleAdapter(group.links);
            recyclerView.setAdapter(adapter);
            layout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenSize.second * 0.55f));

            final android.support.v7.app.AlertDialog dialog =
                    new android.support.v7.app.AlertDialog.Builder(context).setView(layout)
                            .setTitle(group.title + group.subtitle)
                            .setNegativeButton(R.string.cancel, null)
                            .create();
            adapter.setListener(new ItemClickListener<LinkItem>() {
                @Override
                public void onItemClick(View view, LinkItem item) {
                    dialog.dismiss();
                    // The rule's parseUrl prefix is joined directly to the desktop URL, and the
                    // result opens in the tab the dialog was built for.
                    String url = item.parseUrl + desktopUrl;
                    if (album != null) {
                        NinjaWebView webView = album.getWebView();
                        if (webView != null) {
                            webView.openLink(url);
                        } else {
                            ToastUtils.show(context, "Something error.");
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Needs the same shareable page as sharing. The database is opened for this one call and
     * closed afterwards; a URL that is already stored is not inserted twice, and the bookmark
     * records the current time.
     */
    private void addBookmark() {
        if (!isPageShareable()) {
            ToastUtils.show(R.string.toast_add_bookmark_failed);
        } else {
            NinjaWebView webView = currentAlbum.getWebView();
            String title = webView.getTitle();
            String url = webView.getUrl();
            BookmarkDb database = new BookmarkDb(getContext());
            database.open(true);
            if (!database.exists(url)) {
                BookmarkItem bookmark = new BookmarkItem(title, url,
                        System.currentTimeMillis());
                database.insert(bookmark);
                ToastUtils.show(R.string.toast_add_bookmark_successful);
            } else {
                ToastUtils.show("Already exist.");
            }
            database.close();
            onUiUpdate();
        }
    }

    /**
     * The window attributes are copied, changed and written back with setAttributes, which applies
     * the fullscreen flag. Turning it off also resets system UI visibility on the custom view if
     * one is still set, otherwise on webContent.
     */
    private void setFullscreenFlag(boolean enable) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (enable) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (customView != null) {
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                webContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        window.setAttributes(layoutParams);
    }

    private void updateTabCount() {
        // Shows the number of albums in the list, so it must be called after any add or remove.
        tabCountText.setText(String.valueOf(albumList.size()));
    }

    private void updateRefreshIcon(boolean loading) {
        if (loading) {
            // The stop icon shows while progress is below 100, matching refresh() stopping a load
            // in progress.
            refreshButton.setImageResource(R.drawable.v_close);
        } else {
            refreshButton.setImageResource(R.drawable.v_refresh);
        }
    }


    /**
     * The current tab is captured first so its card is fresh, and the adapter gets the list again
     * because tabs may have changed since the dialog was last open.
     */
    public void showTabsDialog() {
        // show top dialog
        if (tabsDialog != null) {
            captureThumbnail(currentAlbum);
            tabsAdapter.setData(albumList.getAlbums(), currentAlbum);
            tabsAdapter.notifyDataSetChanged();
            tabsDialog.show();
        }
    }

    public void hideTabsDialog() {
        // The tab count is refreshed only when a dialog was actually open and got closed.
        if (tabsDialog != null && tabsDialog.isShowing()) {
            tabsDialog.dismiss();
            updateTabCount();
        }
    }

    private void hideInPageSearch() {
        // Typed text is cleared as the main search layout comes back, so the next in-page search
        // starts empty.
        hideKeyboard(inPageSearchInput);
        inPageSearchInput.setText("");
        inPageSearchContainer.setVisibility(View.GONE);
        mainSearchLayout.setVisibility(View.VISIBLE);
    }

    private void showInPageSearch() {
        mainSearchLayout.setVisibility(View.GONE);
        inPageSearchContainer.setVisibility(View.VISIBLE);
        showKeyboard(inPageSearchInput);
    }

    private void hideKeyboard(View view) {
        view.clearFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Uses the forced flag so the keyboard appears even though focus was requested
        // programmatically.
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private boolean isPageShareable() {
        if (currentAlbum == null) {
            return false;
        }
        NinjaWebView webView = currentAlbum.getWebView();
        String title = webView.getTitle();
        String url = webView.getUrl();
        return title != null && !title.isEmpty() && url != null && !url.isEmpty() && !url
                .startsWith("about:") && !url.startsWith("mailto:") && ! url.startsWith
                ("intent://");
    }

    private String getStringRes(int id) {
        return activity.getString(id);
    }

    private Context getContext() {
        return activity;
    }

    private FrameLayout getDecorView() {
        return (FrameLayout) activity.getWindow().getDecorView();
    }


    private void logDebug(String message) {
        Log.d("BrowserActivity", message);
    }


    /**
     * Home tabs are drawn from the shared home view and page tabs from their web view, scaled to
     * tabWidth by tabHeight in RGB_565, two bytes per pixel with no alpha. A null album is
     * ignored.
     */
    private void captureThumbnail(AlbumController controller) {
        if (controller != null) {
            Bitmap thumbnail;
            if (controller.isHome()) {
                thumbnail = ViewUtils.capture(homeView, tabWidth, tabHeight,
                        false, Bitmap.Config.RGB_565);
            } else {
                thumbnail = ViewUtils.capture(controller.getWebView()
                        , tabWidth, tabHeight, false, Bitmap.Config.RGB_565);
            }
            controller.setThumbnail(thumbnail);
        }
    }


    /**
     * One class serves both hooks: completion leaves fullscreen through hideCustomView, and
     * returning false from onError leaves the error unhandled so the player's default handling
     * applies.
     */
    private class VideoPlaybackListener implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            hideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    }
}
