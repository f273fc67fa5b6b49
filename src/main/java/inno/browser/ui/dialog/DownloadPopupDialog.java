/*
 * Lists the video resources held by VideoResourceManager and lets the user download or edit one.
 * onCreate inflates the layout, binds views and then sets up the list, which shows the network
 * type, loads the current resources and registers downloadListener with the manager; dismissing
 * clears that listener. Each item action dismisses the dialog first and then forwards the item's
 * URL to the optional ItemActionListener.
 */
package inno.browser.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import didikee.github.helper.misc.NetworkUtils;
import inno.browser.download2.DownloadItem;
import inno.browser.download2.OnResourcesChangedListener;
import inno.browser.download2.ResourceAdapter;
import inno.browser.download2.VideoResourceManager;
import inno.browser.util.CommonUtils;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.ArrayList;

public class DownloadPopupDialog extends BaseDialog {

    private String url;
    private ItemActionListener listener;
    private RecyclerView recyclerView;
    private ResourceAdapter adapter;
    private TextView networkText;

    public DownloadPopupDialog(Context context) {
        super(context);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, and bindViews must run before setupList, which
        // uses networkText and recyclerView.
        setContentView(R.layout.activity_download_popup);
        bindViews();
        setupList();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void setupList() {
        Context context = getContext();
        String network = NetworkUtils.getNetworkType(context);
        // Header text is the localized network label, a colon and the type string returned by
        // NetworkUtils.
        networkText.setText(String.format("%s: %s", getStringRes(R.string.network), network));

        adapter = new ResourceAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ResourceAdapter.OnItemActionListener() {
            @Override
            public void onDownload(DownloadItem item) {
                dismiss();
                if(listener != null)
                    listener.onItemDownload(item.getUrl());
            }

            @Override
            public void onEdit(DownloadItem item) {
                dismiss();
                if(listener != null)
                    listener.onItemEdit(item.getUrl());
            }
        });

        // Loaded only after the adapter exists, since loadDownloads does nothing while adapter is
        // null.
        loadDownloads();

        // 添加资源变化监听器
        VideoResourceManager.getInstance().setResourcesListener(downloadListener);

        // Clearing the manager's listener on dismiss stops change callbacks from reaching this
        // dialog once it has closed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VideoResourceManager.getInstance().setResourcesListener(null);
            }
        });
    }

    private void loadDownloads() {
        ArrayList<DownloadItem> downloads = VideoResourceManager.getInstance().getResources();
        if(adapter != null) {
            adapter.setItems(downloads);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created along with the dialog object, so it already exists when setupList registers it.
     */
    private OnResourcesChangedListener downloadListener = new OnResourcesChangedListener() {

        @Override
        public void onResourcesChanged() {
            // Changes that arrive while the dialog is hidden, or before the adapter exists, are
            // ignored; otherwise the refresh is posted to the RecyclerView so notifyDataSetChanged
            // runs from the main thread's queue.
            if(isShowing() && adapter != null)
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        // The keyboard is hidden after super.dismiss, using whichever view currently holds focus,
        // which may be null.
        CommonUtils.hideKeyboard(getContext(), getCurrentFocus());
    }

    private void bindViews() {
        networkText = findViewById(R.id.tv_network);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private String getStringRes(int resId) {
        return getContext().getString(resId);
    }


    public interface ItemActionListener {
        void onItemDownload(String url);

        void onItemEdit(String url);
    }
}
