/*
 * Bottom panel of browser tools shown as a four-column grid. The constructor inflates the layout,
 * fills tools with eight TaskInfo entries, each with a menu id, a string resource id and a label,
 * and builds an inner CustomPopupWindow around the view; show and dismiss act on that inner popup.
 * Callers look up entries by menu id, change them, and call refresh to redraw the grid.
 */
package inno.browser.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import inno.browser.bean.TaskInfo;
import inno.browser.ui.adapter.PopupListAdapter;
import inno.browser.view.ItemClickListener;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.ArrayList;

public class ToolsPopupWindow extends PopupWindow {
    /**
     * Passed to PopupListAdapter; after changing entries, call refresh() to redraw the grid.
     */
    private ArrayList<TaskInfo> tools = new ArrayList<>();
    private RecyclerView recyclerView;
    private PopupListAdapter adapter;

    private PopupWindow popup;
    private Resources resources;

    public ToolsPopupWindow(Context context, ItemClickListener<TaskInfo> listener) {
        resources = context.getResources();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_tools, null);
        popupView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Goes through the overridden dismiss, so the inner popup is what closes.
                dismiss();
            }
        });
        // 初始化item
        tools.add(new TaskInfo(R.id.go_to_top, R.string.font_top, resources.getString(R.string.go_to_top)));
        tools.add(new TaskInfo(R.id.add_to_bookmark, R.string.font_star, resources.getString(R.string.add_bookmark)));
        tools.add(new TaskInfo(R.id.find_in_page, R.string.font_find_in_page, resources.getString(R.string.find_in_page)));
        tools.add(new TaskInfo(R.id.view_vip_video, R.string.font_magic, resources.getString(R.string.vip_video)));
        tools.add(new TaskInfo(R.id.share, R.string.font_share, resources.getString(R.string.share)));
        tools.add(new TaskInfo(R.id.settings, R.string.font_setting, resources.getString(R.string.settings)));
        tools.add(new TaskInfo(R.id.feedback, R.string.font_feedback, resources.getString(R.string.feedback)));
        tools.add(new TaskInfo(R.id.quit, R.string.font_exit, resources.getString(R.string.quit)));

        adapter = new PopupListAdapter(tools, listener);
        recyclerView = popupView.findViewById(R.id.recyclerView);
        // Four columns put the eight tools into two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);

        // 创建弹出窗口
        popup = new CustomPopupWindow.Builder(context)
                .setContentView(popupView)
                .setHeight(FrameLayout.LayoutParams.WRAP_CONTENT)
                .setWidth(FrameLayout.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.PopupWindowBottomAnim)
                .build();
    }

    /**
     *  自动底部展示
     * @param target 展示位置
     */
    public void show(View target) {
        // Anchored at the bottom and centered horizontally with no offset; target only supplies
        // the window to attach to.
        popup.showAtLocation(target,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     *  关闭
     */
    @Override
    public void dismiss() {
        popup.dismiss();
    }

    /**
     *  启用全部工具项
     */
    public void enableAll() {
        // Only marks the entries as enabled; the grid changes after refresh().
        for (TaskInfo tool : tools) tool.setEnabled(true);
    }

    public TaskInfo findTool(int menuId) {
        for (TaskInfo tool : tools) {
            if (tool.menuId == menuId) return tool;
        }

        // An unknown menu id yields a new empty TaskInfo rather than null, so callers need no null
        // check, but changes to it reach no list item.
        return new TaskInfo();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
