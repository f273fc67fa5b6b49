/*
 * Shows unfinished downloads in a list and keeps the rows current as progress callbacks arrive.
 * Each bind reads live byte counts and status from the download manager by the task's own id.
 * onProgress copies the callback's figures into the matching task and then refreshes or drops its
 * row. The tasks list is held by reference, so a row removed here also disappears from the
 * caller's list.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import inno.browser.download.DownloadManager;
import inno.browser.download.DownloadTask;
import inno.browser.util.CommonUtils;
import inno.browser.util.ProgressUtils;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.ArrayList;
import java.util.Locale;

public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.DownloadingViewHolder> implements DownloadManager.ProgressListener {

    private Context context;
    private ArrayList<DownloadTask> tasks;

    public DownloadingAdapter(ArrayList<DownloadTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * Finds the row by comparing the callback task's id with each task's id, handles the first
     * match and stops. An empty list, or an id with no row, changes nothing. Completion is judged
     * by the percentage, so a callback at 100 or more removes the row instead of updating it.
     */
    @Override
    public void onProgress(com.liulishuo.filedownloader.BaseDownloadTask task, int sofar, int total) {

        if (tasks != null && tasks.size() > 0) {
            int percent = ProgressUtils.percent(sofar, total);
            for (int i = 0, length = tasks.size(); i < length; i++) {
                DownloadTask downloadTask = tasks.get(i);
                if (task.getId() == downloadTask.getTaskId()) {
                    // update the status.
                    if (percent >= 100) {
                        // remove the item
                        tasks.remove(i);
                        // Removing inside the loop works only because the method returns straight
                        // after, so the loop's cached length is never read again.
                        notifyItemRemoved(i);
                    } else {
                        downloadTask.downloadedBytes = sofar;
                        downloadTask.totalBytes = total;
                        downloadTask.status = task.getStatus();
                        notifyItemChanged(i);
                    }
                    return;
                }
            }
        }
    }


    @Override
    public DownloadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new DownloadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_downloding_file, parent, false));
    }

    @Override
    public void onBindViewHolder(final DownloadingViewHolder holder, int position) {
        // Byte counts and status are read from the download manager rather than from the fields
        // onProgress writes, so the row shows whatever the manager reports when it is bound.
        final DownloadTask task = tasks.get(position);
        // use task itself id.
        long sofarBytes = DownloadManager.getInstance().getSoFarBytes(task.getTaskId());
        long totalBytes = DownloadManager.getInstance().getTotalBytes(task.getTaskId());
        int status = DownloadManager.getInstance().getTaskStatus(task.getTaskId(), task.getPath());
        Log.d("DownloadingAdapter", String.format("SoFar: %d, Total: %d, Status: %d", sofarBytes, totalBytes, status));
        // Whole percent, truncated: for example, 512 of 2048 bytes gives 25. If bytes have arrived
        // but the total is unknown, the helper returns -1.
        int progress = calculateProgress(sofarBytes, totalBytes);
        holder.nameView.setText(CommonUtils.getFileName(task.getPath()));
        holder.progressBar.setProgress(progress);
        // This flag starts from the status at bind time, and each tap flips it, so a second tap
        // before the next bind undoes the first.
        final boolean[] downloading = {com.liulishuo.filedownloader.model.FileDownloadStatus.isIng(status)};
        holder.actionView.setImageResource(downloading[0] ? R.drawable.v_pause : R.drawable.v_file_download);
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading[0]) {
                    holder.actionView.setImageResource(R.drawable.v_file_download);
                    DownloadManager.getInstance().pauseTask(task.getUrl(), task.getPath());
                } else {
                    holder.actionView.setImageResource(R.drawable.v_pause);
                    DownloadManager.getInstance().restartTask(task.getUrl(), task.getPath());
                }
                downloading[0] = !downloading[0];
            }
        });

        String total = didikee.github.helper.file.FileUtils.formatFileSize(totalBytes);
        String soFar = didikee.github.helper.file.FileUtils.formatFileSize(sofarBytes);
        // Shows the downloaded size and the total size, each passed through the same size
        // formatter and joined by a slash.
        holder.infoView.setText(String.format(Locale.ENGLISH, "%s/%s", soFar, total));

    }

    @Override
    public int getItemCount() {
        return (tasks == null) ? 0 : tasks.size();
    }

    /**
     * Returns 0 before any bytes arrive, -1 when bytes exist but the total is zero or negative,
     * and otherwise the truncated percentage. The total check comes first, so the division never
     * divides by zero. The float multiply keeps the fraction until the final cast; for example, 1
     * of 3 bytes gives 33.
     */
    private int calculateProgress(long sofarBytes, long totalBytes) {
        if (sofarBytes <= 0) {
            return 0;
        }
        if (totalBytes <= 0) {
            return -1;
        }
        return (int) (sofarBytes * 100f / totalBytes);
    }

    /**
     * Looks up the name, size text, progress bar and pause/resume button once for each inflated
     * row.
     */
    public class DownloadingViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView infoView;
        private ProgressBar progressBar;
        private ImageView actionView;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            infoView = itemView.findViewById(R.id.tv_info);
            progressBar = itemView.findViewById(R.id.progressBar);
            actionView = itemView.findViewById(R.id.action);
        }
    }
}
