/*
 * Shows one downloadable URL as a list row: a file name taken from the URL, a size fetched in the
 * background, and download and edit buttons that report the URL to a listener. setData binds a URL
 * and may be called again to reuse the row; the click handlers and the size callback read the
 * current URL so that the row reports its latest binding.
 */
package inno.browser.wedget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import didikee.github.helper.drawable.DrawableUtils;
import didikee.github.helper.file.FileUtils;
import inno.browser.prefs.task.ContentSizeLoader;
import inno.browser.util.CommonUtils;

import inno.video.downloader.videodownloader.allvideodownloader.R;

public class DownloadItemView extends RelativeLayout {
    private OnItemClickListener listener;
    private TextView infoView;
    private TextView sizeView;
    private ImageView iconView;
    private TextView nameView;
    private ImageView downloadView;
    private ImageView editView;
    private String data;

    public DownloadItemView(Context context) {
        this(context, null);
    }

    public DownloadItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadItemView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the parent puts the layout's children inside this view, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.item_download, this);

        infoView = findViewById(R.id.tv_info);
        sizeView = findViewById(R.id.tv_size);
        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);
        downloadView = findViewById(R.id.iv_download);
        editView = findViewById(R.id.iv_edit);

        // Both buttons get an accent-coloured ripple.
        int color = ContextCompat.getColor(getContext(), R.color.colorAccent);
        downloadView.setBackground(DrawableUtils.createRippleWithBackground(color, null));
        editView.setBackground(DrawableUtils.createRippleWithBackground(color, null));
    }

    public void setData(String data) {
        // A null URL leaves the earlier binding, listeners and texts unchanged.
        if (data != null) {
            this.data = data;
            downloadView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reads the field at click time, so a rebound row reports its new URL, and
                        // a listener set after setData is still used.
                        listener.onDownload(DownloadItemView.this.data);
                    }
                }
            });
            editView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEdit(DownloadItemView.this.data);
                    }
                }
            });
            nameView.setText(CommonUtils.getFileName(data));
            // Placeholder shown until the fetched size arrives.
            sizeView.setText("--MB");
            // Captures the URL of this request so that the posted update can tell whether the row
            // still shows it.
            final String url = data;
            ContentSizeLoader.getInstance().fetchSize(this.data, new ContentSizeLoader.Callback() {
                @Override
                public void onSizeFetched(final long size) {
                    // The callback may arrive off the UI thread, so post the update to the view
                    if (sizeView!= null) {
                        sizeView.post(new Runnable() {
                            @Override
                            public void run() {
                                // A row rebound to another URL meanwhile keeps its own size.
                                if (!url.equals(DownloadItemView.this.data)) {
                                    return;
                                }
                                // A size of zero or below is shown as the placeholder, not as "0".
                                if(size > 0) {
                                    sizeView.setText(FileUtils.formatFileSize(size));
                                } else {
                                    sizeView.setText("--MB");
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public String getData() {
        return data;
    }

    public void setInfo(String info) {
        infoView.setText(info);
    }

    public void setSize(String size) {
        sizeView.setText(size);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the row's current URL when its download or edit button is tapped.
     */
    public interface OnItemClickListener {
        void onDownload(String url);
        void onEdit(String url);
    }
}
