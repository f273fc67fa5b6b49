/*
 * Creates the tasks database with one table. Its column names come from TaskEntry, which TaskDao
 * and DownloadTask also use to read and write rows.
 */
package inno.browser.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TaskDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME="tasksmanager.db";
    private static final int DATABASE_VERSION=1;

    public TaskDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The format gives the columns id INTEGER PRIMARY KEY, then name, url and path as VARCHAR.
        // IF NOT EXISTS means the statement does no harm if the table is already there.
        final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " +
                TaskEntry.TABLE_NAME +
                String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                        TaskEntry.ID, TaskEntry.NAME, TaskEntry.URL, TaskEntry.PATH);
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * At schema version 1 an upgrade does nothing, so raising DATABASE_VERSION without adding
     * steps here leaves the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public static class TaskEntry {
        public static final String TABLE_NAME = "tasksmanger";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String URL = "url";
        public static final String PATH = "path";

    }
}
