/*
 * Reads, adds and removes saved download tasks in the tasksmanger table, using a writable database
 * opened once in the constructor. Each row maps to a DownloadTask with id, name, url and path;
 * status and byte counts are not stored.
 */
package inno.browser.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskDao  {
    private final SQLiteDatabase database;


    public TaskDao(Context context) {
        database = new TaskDbHelper(context).getWritableDatabase();
    }


    public List<DownloadTask> getAllTasks() {

        Cursor cursor = database.rawQuery("SELECT * FROM tasksmanger", null);

        List<DownloadTask> list = new ArrayList<>();

        try {
            // The loop walks from the last row back to the first, so tasks come out in the reverse
            // of the cursor's order. An empty table skips the loop and gives an empty list.
            if (cursor.moveToLast()) {
                do {
                    DownloadTask task = new DownloadTask();
                    task.setTaskId(cursor.getInt(cursor.getColumnIndex(TaskDbHelper.TaskEntry.ID)));
                    task.setTaskName(cursor.getString(cursor.getColumnIndex(TaskDbHelper.TaskEntry.NAME)));
                    task.setUrl(cursor.getString(cursor.getColumnIndex(TaskDbHelper.TaskEntry.URL)));
                    task.setPath(cursor.getString(cursor.getColumnIndex(TaskDbHelper.TaskEntry.PATH)));
                    list.add(task);
                } while (cursor.moveToPrevious());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public DownloadTask insertTask(String name, String url, String path) {
        // A null or empty url or path returns null without touching the database.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }

        // The id comes from FileDownloader's generateId, so the same url and path always give the
        // same id. Because id is the primary key, a second insert of that pair fails, insert
        // returns -1, and the method returns null.
        int taskId = com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(url, path);

        DownloadTask task = new DownloadTask();
        task.setTaskId(taskId);
        task.setTaskName(name);
        task.setUrl(url);
        task.setPath(path);

        long result = database.insert(TaskDbHelper.TaskEntry.TABLE_NAME, null, task.toContentValues());
        if (result != -1) {
            return task;
        }

        return null;
    }

    public boolean deleteTask(int id) {
        String selection = TaskDbHelper.TaskEntry.ID + "=?";
        String[] selectionArgs = {String.valueOf(id)};
        int result = database.delete(TaskDbHelper.TaskEntry.TABLE_NAME, selection, selectionArgs);
        // Returns true when at least one row with that id was removed; an unknown id gives false.
        return result > 0;
    }
}
