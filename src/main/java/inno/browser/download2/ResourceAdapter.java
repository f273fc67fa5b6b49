/*
 * Shows detected video resources in a RecyclerView, each row giving a file name from the item's
 * path, a size label, a Glide thumbnail loaded from the item's URL, and download and edit buttons
 * that pass the item to an OnItemActionListener. The list and the listener come in through
 * setters, and the adapter keeps only a reference to the caller's list. setItems does not refresh
 * the view by itself.
 */
package inno.browser.download2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import inno.browser.util.CommonUtils;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ViewHolder> {
    private Context context;
    private List<DownloadItem> items;
    /**
     * Shared Glide options: the movie icon shows while loading and also replaces any thumbnail
     * that fails to load.
     */
    private RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.ic_movie)
            .error(R.drawable.ic_movie);
    private OnItemActionListener listener;

    public void setItems(List<DownloadItem> items) {
        this.items = items;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here and reused by onBindViewHolder for Glide and size
        // formatting, which works because RecyclerView always creates a holder before binding it.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_web_res_download, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DownloadItem item = items.get(position);
        holder.nameText.setText(CommonUtils.getFileName(item.getPath()));

        long size = item.getSize();
        // Zero gets a placeholder label, negative values such as the -1 HttpUtils returns on
        // failure get the platform's untitled string, and positive byte counts are turned into a
        // readable unit such as MB.
        if (size == 0) {
            holder.sizeText.setText("--MB");
        } else if (size < 0) {
            holder.sizeText.setText(android.R.string.untitled);
        } else {
            holder.sizeText.setText(Formatter.formatFileSize(context, size));
        }

        Glide.with(context).load(item.getUrl())
                .apply(options)
                .into(holder.thumbnail);

        // Each click handler captures this row's item, and the listener field is read at click
        // time, so a listener set after binding still receives clicks.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDownload(item);
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is called.
        return items == null ? 0 : items.size();
    }

    public interface OnItemActionListener {
        void onDownload(DownloadItem item);
        void onEdit(DownloadItem item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView downloadButton;
        private ImageView editButton;
        private TextView sizeText;
        private TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);

            // The thumbnail is looked up by the support library's icon id rather than an app id,
            // so the row layout must define that id.
            thumbnail = itemView.findViewById(android.support.v4.R.id.icon);
            downloadButton = itemView.findViewById(R.id.iv_download);
            editButton = itemView.findViewById(R.id.iv_edit);
            sizeText = itemView.findViewById(R.id.tv_size);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }
}
