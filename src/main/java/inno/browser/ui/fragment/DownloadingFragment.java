package inno.browser.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import inno.browser.download.DownloadManager;
import inno.browser.download.DownloadTask;
import inno.browser.download.TaskDao;
import inno.browser.ui.adapter.DownloadingAdapter;
import inno.browser.wedget.SwipeRefreshView;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.ArrayList;

/**
 * The "downloading" tab: stored tasks that have not completed, with live progress while the
 * view exists. Pull to refresh reads the tasks again.
 */
public class DownloadingFragment extends BaseFragment {

    private SwipeRefreshView refreshView;
    private ArrayList<DownloadTask> tasks = new ArrayList<>();
    private DownloadingAdapter adapter;
    private TaskDao taskDao;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_downloading;
    }

    @Override
    protected void initViews() {
        taskDao = new TaskDao(getContext());
        refreshView = contentView.findViewById(R.id.refreshView);
        RecyclerView recyclerView = refreshView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps this same list, so reloading refills it in place.
        adapter = new DownloadingAdapter(tasks);
        recyclerView.setAdapter(adapter);
        // The adapter drops a row when its task completes; the last one leaves the empty view.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                refreshView.updateVisibility(tasks.size());
            }
        });
        DownloadManager.getInstance().addListener(adapter);

        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTasks();
                refreshView.setRefreshing(false);
            }
        });
        loadTasks();
    }

    private void loadTasks() {
        tasks.clear();
        for (DownloadTask task : taskDao.getAllTasks()) {
            if (DownloadManager.getInstance().getTaskStatus(task.getTaskId(), task.getPath())
                    != FileDownloadStatus.completed) {
                tasks.add(task);
            }
        }
        adapter.notifyDataSetChanged();
        refreshView.updateVisibility(tasks.size());
    }

    @Override
    public void onDestroyView() {
        DownloadManager.getInstance().removeListener(adapter);
        super.onDestroyView();
    }
}
