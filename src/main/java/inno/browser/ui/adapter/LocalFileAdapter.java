/*
 * Lists local files and folders with name, modified time, size and a thumbnail, and passes taps on
 * a row, its share icon or its more icon to one listener. Files get their thumbnail through Glide.
 * Folders show their first child decoded as a bitmap, or a gray block when empty, and their size
 * is totalled recursively. The list is set from outside and can shrink through removeFile, which
 * keeps the list and the view's item animations in step.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.io.File;
import java.util.List;

public class LocalFileAdapter extends RecyclerView.Adapter<LocalFileAdapter.LocalFileViewHolder> {

    /**
     * Held by reference, so removeFile edits the caller's list in place.
     */
    private List<File> files;
    /**
     * Set from the parent in onCreateViewHolder and used for every Glide call made during bind.
     */
    private Context context;
    private LocalFileListener listener;

    /**
     * Only swaps the reference; the caller must notify the adapter before the view redraws.
     */
    public void setFiles(List<File> files) {
        this.files = files;
    }

    public void setListener(LocalFileListener listener) {
        this.listener = listener;
    }

    @Override
    public LocalFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new LocalFileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_local_file, parent, false));
    }

    /**
     * Matches by File.equals, which compares paths, so a different File object with the same path
     * is found. Only the first match is removed. A null file, a null or empty list, or a file not
     * in the list changes nothing.
     */
    public void removeFile(File file) {
        if (files != null && files.size() > 0 && file != null) {
            int position = files.indexOf(file);
            if (position >= 0) {
                files.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(LocalFileViewHolder holder, int position) {
        final File file = files.get(position);
        // A file deleted since the list was built falls through to the else branch below.
        if (file != null && file.exists()) {
            long time = file.lastModified();
            holder.nameView.setText(file.getName());
            holder.timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", time));
            if (file.isDirectory()) {
                // listFiles returns null when the folder cannot be read; the null check below
                // treats that like an empty folder.
                File[] children = file.listFiles();
                // A folder's cover is set here, so a pending image load for an earlier file is dropped.
                Glide.with(context).clear(holder.imageView);
                String size = didikee.github.helper.file.FileUtils.formatFileSize(calculateSize(file));
                if (children != null && children.length > 0) {
                    // get the cover image and then show it.
                    Bitmap bitmap = BitmapFactory.decodeFile(children[0].getAbsolutePath());
                    holder.imageView.setImageBitmap(bitmap);
                    // Direct child count, then the recursive total. For example, three children
                    // give "3items " followed by the formatted size.
                    holder.sizeView.setText(children.length + "items " + size);
                } else {
                    holder.imageView.setImageDrawable(new ColorDrawable(Color.GRAY));
                    holder.sizeView.setText(size);
                }
                holder.shareView.setVisibility(View.VISIBLE);
            } else {
                long fileSize = file.length();

                // Glide loads the image asynchronously, and binding a new request to this recycled
                // view replaces any earlier one.
                Glide.with(context).load(file.getAbsolutePath())
                        .into(holder.imageView);
                holder.sizeView.setText(didikee.github.helper.file.FileUtils.formatFileSize(fileSize));
                holder.shareView.setVisibility(View.VISIBLE);
            }
        } else {
            // A null or missing file shows its name, if any, and no details from an earlier bind.
            Log.d("FileAdapter", "file is empty!");
            Glide.with(context).clear(holder.imageView);
            holder.nameView.setText(file == null ? null : file.getName());
            holder.timeView.setText(null);
            holder.sizeView.setText(null);
        }

        // The listener is read at click time, so one set after binding still receives clicks. Each
        // handler reports the file bound here, which may be null.
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(file);
                }
            }
        });
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(v, file);
                }
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, file);
                }
            }
        });
    }

    /**
     * Subfolders are summed depth-first; a folder that cannot be listed adds nothing.
     */
    public long calculateSize(File file) {
        long size = 0;
        File[] children = file.listFiles();
        if (children == null) {
            return size;
        }
        for (File f : children) {
            if (f.isFile()) {
                size += f.length();
            } else {
                size += calculateSize(f);
            }
        }
        return size;
    }

    @Override
    public int getItemCount() {
        return (files == null) ? 0 : files.size();
    }

    public class LocalFileViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView sizeView;
        private TextView timeView;
        private ImageView imageView;
        private ImageView shareView;
        private ImageView moreView;
        private View itemLayout;

        public LocalFileViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            timeView = itemView.findViewById(R.id.tv_time);
            shareView = itemView.findViewById(R.id.iv_share);
            moreView = itemView.findViewById(R.id.iv_more);
            itemLayout = itemView.findViewById(R.id.list_item);
        }
    }

    /**
     * The view passed to onItemClick and onMoreClick is the view that was tapped.
     */
    public interface LocalFileListener {
        void onItemClick(View view, File file);

        void onShareClick(File file);

        void onMoreClick(View view, File file);
    }
}
