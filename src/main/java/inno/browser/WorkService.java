/*
 * A background service that takes work from start intents and also watches the clipboard. Each
 * intent is checked in a fixed order: a download url with a save path starts a DownloadManager
 * download, a "url" extra is resolved through UrlParser, and a serialized "download" extra goes to
 * handleDownloadInfo. The clipboard listener, registered in onCreate and removed in onDestroy,
 * resolves the first clip item the same way. Results marked invalid show a toast, and onBind
 * returns null.
 */
package inno.browser;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import inno.browser.bean.OriginUrlInfo;
import inno.browser.download.DownloadConstants;
import inno.browser.download.DownloadManager;
import inno.browser.download.UrlParser;

public class WorkService extends Service {

    private final String tag = "WorkService";

    private ClipboardManager clipboardManager;
    private UrlParser urlParser;

    public WorkService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerClipListener();
        urlParser = new UrlParser();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        // A null intent is logged and ignored.
        if (intent == null) {
            Log.e(tag, "intent is null");
            return;
        }

        String url = intent.getStringExtra("download_url");
        String savePath = intent.getStringExtra("save_path");
        // Both extras are required; a url without a save path, or the reverse, falls through to
        // the later checks.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(savePath)) {
            // all is not null, download it.
            DownloadManager.getInstance().startDownload(url, savePath);
            return;
        }

        String urlToCheck = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(urlToCheck)) {
            checkUrl(urlToCheck);
            return;
        }

        DownloadConstants downloadInfo = (DownloadConstants) intent.getSerializableExtra("download");
        if (downloadInfo != null) {
            handleDownloadInfo(downloadInfo);
            return;
        }

        Log.e(tag, "intent url and download info both null");
    }

    private void handleDownloadInfo(DownloadConstants downloadInfo) {
    }

    private void checkUrl(String url) {
        // A null result is dropped silently, and only the invalid-type result produces a visible
        // response.
        OriginUrlInfo urlInfo = urlParser.resolveUrlInfo(url);
        if (urlInfo == null) {
            return;
        }
        // type 100 marks an invalid or unsupported url
        if (urlInfo.getType() == 100) {
            showInvalidUrlToast();
        }
    }

    private void showInvalidUrlToast() {
        Toast.makeText(this, "Sorry, Invalid url or Unsupprot url.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void registerClipListener() {
        // clipListener is a field initialized when the service is constructed, so it is ready when
        // it is registered here.
        clipboardManager = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterClipListener();
    }

    private void unregisterClipListener() {
        clipboardManager.removePrimaryClipChangedListener(clipListener);
    }

    /**
     * Every item's text is logged, but only item 0 is resolved. The catch keeps exceptions such as
     * a null getText on a non-text clip from leaving the callback.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager
            .OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            try {
                boolean hasClip = clipboardManager.hasPrimaryClip() &&
                        clipboardManager.getPrimaryClip().getItemCount() > 0;
                if (hasClip) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    int count = clipData.getItemCount();
                    for (int i = 0; i < count; i++) {
                        Log.d(tag, "clip data: " + clipData.getItemAt(i).getText());
                    }
                    checkUrl(clipData.getItemAt(0).getText().toString());
                } else {
                    Log.d(tag, "剪贴板变化了,但是 item count 居然小于 0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
