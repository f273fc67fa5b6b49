/*
 * Lists either bookmarks or history, chosen by the flag passed to newInstance and kept in the
 * fragment arguments. onViewCreated adds the matching empty-state view over the list and calls
 * loadRecords, which reads the records from BookmarkDb, builds a fresh RecordAdapter and toggles
 * the empty view. A tap returns the item's URL to the host BookmarkActivity; a long press opens a
 * menu whose entries return the URL, copy it, share it, rename the bookmark or delete the record.
 * confirmClear wipes one store and reloads, and each database use opens and closes its own
 * BookmarkDb.
 */
package inno.browser.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylelix.browser.database.BookmarkDb;
import com.sylelix.browser.database.BookmarkItem;
import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.util.BrowserUtils;
import com.sylelix.browser.util.IntentUtils;

import inno.browser.ui.BookmarkActivity;
import inno.browser.ui.adapter.RecordAdapter;
import inno.browser.util.CommonUtils;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarksHistoryFragment extends Fragment {

    /**
     * Values other than 256 and 257 give an empty list and no empty view.
     */
    private int flag = 256; // 256: 收藏, 257: 历史记录
    private View emptyView; // 空布局
    private RecyclerView recordList; // 列表view
    private RecordAdapter recordAdapter; // adapter

    /**
     * The flag is stored in the arguments so it survives fragment recreation; onViewCreated reads
     * it back, defaulting to 256.
     */
    public static BookmarksHistoryFragment newInstance(int flag)  {
        BookmarksHistoryFragment frag = new BookmarksHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_bookmark_, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout rootLayout = view.findViewById(R.id.layout_root);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        this.flag = getArguments().getInt("flag", 256);

        Context context = getContext(); // 当前的context
        // 初始化空控件
        this.emptyView = null;
        if (flag == 256) {
            emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_bookmarks, null);
        } else if (flag == 257) {
            emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_historys, null);
        }
        this.recordList = view.findViewById(R.id.record_list); // 获得列表

        // Added to the FrameLayout root after the list, so it draws over the list when visible.
        if (this.emptyView != null) rootLayout.addView(this.emptyView);

        this.recordList.setLayoutManager(new LinearLayoutManager(context));
        loadRecords(); // 加载数据
    }

    /**
     * 加载记录数据
     */
    private void loadRecords() {
        final Context context = getContext();
        BookmarkDb bookmarkDb = new BookmarkDb(context);
        bookmarkDb.open(false);
        final List<BookmarkItem> records;
        // Bookmarks are sorted by title with String.compareTo, which is case-sensitive, so "Zoo"
        // comes before "apple"; history keeps the order BookmarkDb returns.
        if (flag == 256) {
            records = bookmarkDb.getBookmarks();
            Collections.sort(records, new Comparator<BookmarkItem>() {
                @Override
                public int compare(BookmarkItem o1, BookmarkItem o2) {
                    return o1.getTitle().compareTo(o2.getTitle());
                }
            });
        } else if (flag == 257) {
            records = bookmarkDb.getHistory();
        } else {
            records = new ArrayList<>();
        }
        // Closed as soon as the records are read; each later write opens its own instance.
        bookmarkDb.close(); // 关闭

        // A new adapter and listener are built on every load, so the callbacks below capture this
        // load's records list.
        this.recordAdapter = new RecordAdapter(context, R.layout.record_item, records);
        this.recordAdapter.setListener(new RecordAdapter.RecordClickListener() {
            @Override
            public void onItemClick(BookmarkItem item) {
                // A tap passes false as the second argument; the menu's first entry passes true.
                getBookmarkActivity().finishWithResult(item.getUrl(), false);
            }

            @Override
            public void onItemLongClick(int position, BookmarkItem item) {
                showItemMenu(records, position);
            }
        });
        this.recordList.setAdapter(this.recordAdapter);
        updateEmptyView(this.recordAdapter, this.emptyView); // 更新view信息
    }

    /**
     * Shows emptyView when the adapter has no items and hides it otherwise; a null emptyView, as
     * for an unknown flag, is skipped.
     */
    private void updateEmptyView(RecyclerView.Adapter adapter, View emptyView) {
        if (emptyView == null) return; // 空的view

        if (adapter.getItemCount() == 0) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);
    }

    /**
     *  确认清除信息
     * @param clearHistory 历史记录/收藏
     */
    public void confirmClear(final boolean clearHistory) {
        // clearHistory picks both the dialog title and which store is wiped; cancel only closes
        // the dialog.
        final Context context = getContext();
        String title = getString(clearHistory ?
                R.string.clear_title_history : R.string.clear_title_bookmarks);

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(R.string.you_can_not_undo_this_operation)
                .setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (clearHistory) { // 清除历史记录
                            BookmarkDb bookmarkDb = new BookmarkDb(context);
                            bookmarkDb.open(true);
                            bookmarkDb.clearHistory();
                            bookmarkDb.close();
                        } else { // 清除收藏夹
                            BookmarkDb bookmarkDb = new BookmarkDb(context);
                            bookmarkDb.open(true);
                            bookmarkDb.clearBookmarks();
                            bookmarkDb.close();
                        }
                        // Reloading rebuilds the adapter from the database, so the emptied list
                        // and the empty view appear at once.
                        loadRecords(); // 重新加载
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showItemMenu(final List<BookmarkItem> records, final int position) {
        final Context context = getContext();
        // items[0] to items[4] are read below, so list_menu needs at least five entries.
        final String[] items = getResources().getStringArray(R.array.list_menu);
        ArrayList<String> item2Add = new ArrayList<>();
        final BookmarkItem selectedItem;

        item2Add.addAll(Arrays.asList(items));
        if (this.flag != 256) // 非收藏项, 无编辑功能
            item2Add.remove(items[3]);

        // Removal shifts later entries: for history, which 3 is items[4]. The handler compares
        // label strings rather than positions, so each tap still maps to the right action.
        final String[] menuItems = item2Add.toArray(new String[item2Add.size()]);
        // Captured now, so every action works on the item that was long-pressed.
        selectedItem = records.get(position);

        new AlertDialog.Builder(context)
                .setItems(menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String itemString = menuItems[which];

                        dialog.dismiss();
                        if (itemString.equals(items[0])) {
                            getBookmarkActivity().finishWithResult(selectedItem.getUrl(), true);
                        } else if (itemString.equals(items[1])) {
                            BrowserUtils.copyText(context, selectedItem.getUrl());
                        } else if (itemString.equals(items[2])) {
                            IntentUtils.share(context, selectedItem.getTitle(), selectedItem.getUrl());
                        } else if (itemString.equals(items[3])) {
                            // Rename is reachable only for bookmarks, since items[3] is removed
                            // from the menu otherwise.
                            showRenameDialog(records, position);
                        } else if (itemString.equals(items[4])) {
                            BookmarkDb bookmarkDb = new BookmarkDb(context);
                            bookmarkDb.open(true);
                            // The record is deleted from the store that matches flag.
                            if (flag == 256) {
                                bookmarkDb.deleteBookmark(selectedItem);
                            } else if (flag == 257) {
                                bookmarkDb.deleteHistory(selectedItem);
                            }
                            bookmarkDb.close();
                            // Removing by position changes the list captured at load time; the
                            // adapter and the empty view are then refreshed.
                            records.remove(position);
                            recordAdapter.notifyDataSetChanged();
                            updateEmptyView(recordAdapter, emptyView);
                            // Tells BookmarkActivity that bookmarks and autocomplete data changed,
                            // after the record is gone from the list.
                            getBookmarkActivity().setUpdateBookmark(true);
                            getBookmarkActivity().setUpdateAutoComplete(true);
                            ToastUtils.show(context, R.string.toast_delete_successful);
                        }
                    }
                })
                .show();
    }

    private void showRenameDialog(final List<BookmarkItem> records, final int position) {
        final Context context = getContext();
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        FrameLayout layout = (FrameLayout) inflater
                .inflate(R.layout.dialog_edit, null, false);
        alertDialogBuilder.setView(layout);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        final BookmarkItem selectedItem = records.get(position);
        final EditText editText = (EditText) layout
                .findViewById(R.id.dialog_edit);
        editText.setHint(R.string.dialog_title_hint);
        // The field starts with the current title and the cursor at its end, and the keyboard is
        // opened straight away.
        editText.setText(selectedItem.getTitle());
        editText.setSelection(selectedItem.getTitle().length());
        CommonUtils.showKeyboard(context, editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions fall through and return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Only the Done action saves; a blank trimmed name shows a toast and returns
                    // true, leaving the dialog open.
                    String newName = editText.getText().toString().trim();
                    if (newName.isEmpty()) {
                        ToastUtils.show(context, R.string.toast_input_empty);
                        return true;
                    }
                    BookmarkDb bookmarkDb = new BookmarkDb(context);
                    bookmarkDb.open(true);
                    // The item object taken from records is renamed in place and saved with
                    // updateBookmark, and the adapter is refreshed without reloading from the
                    // database.
                    selectedItem.setTitle(newName);
                    bookmarkDb.updateBookmark(selectedItem);
                    bookmarkDb.close();
                    recordAdapter.notifyDataSetChanged();

                    CommonUtils.hideKeyboard(context, editText);
                    // Dismissal waits 5 ms after the keyboard hide request; after saving, the
                    // method still returns false.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.hide();
                            dialog.dismiss();
                        }
                    }, 5);
                }
                return false;
            }
        });
    }

    /**
     * Throws RuntimeException when the host is not BookmarkActivity, so taps, menu actions and
     * deletes work only inside that activity.
     */
    private BookmarkActivity getBookmarkActivity() {
        FragmentActivity host = getActivity();
        if (host instanceof BookmarkActivity) {
            return (BookmarkActivity) host;
        }
        throw new RuntimeException("Parent activity is not BookmarkActivity.");
    }

}
