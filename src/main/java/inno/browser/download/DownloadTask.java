/*
 * Holds one download's id, name, url and path, and turns them into ContentValues keyed by
 * TaskDbHelper's column names, ready to store as a row.
 */
package inno.browser.download;

import android.content.ContentValues;

public class DownloadTask {
    private int taskId;
    private String taskName;
    private String url;
    private String path;

    /**
     * status and the byte counts are public and are left out of toContentValues, so they are never
     * written to the table.
     */
    public int status;
    public int totalBytes;
    public int downloadedBytes;


    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }


    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }


    public void setPath(String path) {
        this.path = path;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(TaskDbHelper.TaskEntry.ID, this.taskId);
        values.put(TaskDbHelper.TaskEntry.NAME, this.taskName);
        values.put(TaskDbHelper.TaskEntry.URL, this.url);
        values.put(TaskDbHelper.TaskEntry.PATH, this.path);
        return values;
    }




}
