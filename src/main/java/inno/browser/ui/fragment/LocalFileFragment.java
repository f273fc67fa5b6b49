/*
 * Backs a list of the download folder's direct entries with a LocalFileAdapter and handles the
 * adapter's row, share and more callbacks. The adapter holds the shown list: loadFiles replaces
 * the whole list and deleteFile takes out one entry. After either change the entry count goes to
 * the refresh view, which uses it to choose between the list and its empty view. Both the view and
 * the send intents take their MIME type from the file extension, falling back to any type.
 */
package inno.browser.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;

import inno.browser.download.DownloadTask;
import inno.browser.download.TaskDao;
import inno.browser.prefs.AppEnvironment;
import inno.browser.ui.adapter.LocalFileAdapter;
import inno.browser.wedget.SwipeRefreshView;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "local files" tab: what is in the download folder, with open, share and delete (which drops
 * the file's stored tasks too). Pull to refresh lists the folder again.
 */
public class LocalFileFragment extends BaseFragment implements LocalFileAdapter.LocalFileListener {

    private SwipeRefreshView refreshView;
    private LocalFileAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_local_file;
    }

    /**
     * Uses contentView, which must already hold the inflated frag_local_file layout. The folder is
     * read here, so the list is filled on first show.
     */
    @Override
    protected void initViews() {
        refreshView = contentView.findViewById(R.id.refreshView);
        RecyclerView recyclerView = refreshView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LocalFileAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFiles();
                // loadFiles runs synchronously, so the spinner can be turned off as soon as it
                // returns.
                refreshView.setRefreshing(false);
            }
        });
        loadFiles();
    }

    private void loadFiles() {
        // listFiles returns null when the folder does not exist or cannot be read. That case
        // becomes an empty list, so the empty view shows. Subfolders are listed too, in whatever
        // order listFiles returns.
        File[] found = new File(AppEnvironment.getInstance().getDownloadDir()).listFiles();
        List<File> files = new ArrayList<>();
        if (found != null) {
            files.addAll(Arrays.asList(found));
        }
        adapter.setFiles(files);
        adapter.notifyDataSetChanged();
        refreshView.updateVisibility(files.size());
    }

    @Override
    public void onItemClick(View view, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
        // If no installed app handles the type, startActivity throws ActivityNotFoundException and
        // the user gets a toast instead.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.toast_no_app_for_file));
        }
    }

    @Override
    public void onShareClick(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The chooser makes the user pick the receiving app each time.
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    public void onMoreClick(View view, final File file) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        // The menu has only this item, so any click in the listener below means delete.
        popupMenu.getMenu().add(R.string.delete_file);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                deleteFile(file);
                return true;
            }
        });
        popupMenu.show();
    }

    private void deleteFile(File file) {
        // Stored tasks and the list row change only after the file is really gone. A failed delete
        // changes nothing and shows no message.
        if (file.delete()) {
            TaskDao taskDao = new TaskDao(getContext());
            for (DownloadTask task : taskDao.getAllTasks()) {
                // File.equals compares the path strings, and the loop does not stop at a match, so
                // every stored task for this path is removed.
                if (file.equals(new File(task.getPath()))) {
                    taskDao.deleteTask(task.getTaskId());
                }
            }
            adapter.removeFile(file);
            // The count is read from the adapter after the removal, because the adapter owns the
            // list.
            refreshView.updateVisibility(adapter.getItemCount());
            showToast(getString(R.string.toast_delete_successful));
        }
    }

    /**
     * From the extension after the last dot, e.g. "clip.MP4" gives "video/mp4"; unknown gives any type.
     */
    private String getMimeType(File file) {
        String name = file.getName();
        // With no dot, lastIndexOf gives -1, so the whole name becomes the extension. A trailing
        // dot gives an empty extension. The lower-casing lets upper-case extensions match
        // MimeTypeMap's lower-case table.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
