/*
 * Keeps per-thread download progress for URLs in an SQLite table, reached through one lazily
 * created shared helper and database handle. getInstance must run first, because it is the only
 * place that opens the database the other methods use. Each thread's row stores how many bytes it
 * has downloaded; a separate marker row records that the URL is finished. All data methods are
 * synchronized on the single instance, so reads and writes do not interleave.
 */
package bili;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

    private static DownloadDbHelper instance;
    /**
     * Static and assigned once, together with instance; every query and update below goes through
     * it.
     */
    private static SQLiteDatabase database;
    /**
     * finished_tag defaults to 0, so progress rows count as unfinished unless a marker row sets
     * it.
     */
    private final String createTableSql = "create table if not exists download_info(" + " _id integer primary key autoincrement , " + "thread_id integer not null ," + " download_size integer not null ," + " url text not null , " + "finished_tag integer default 0" + ")";

    private DownloadDbHelper(Context context) {
        super(context, "appdownload.db", null, 1);
    }

    public static synchronized DownloadDbHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadDbHelper.class) {
                if (instance == null) {
                    instance = new DownloadDbHelper(GameToolsManager.getInstance().getContext());
                    // Opening the database creates the file on first use and calls onCreate to
                    // build the table.
                    database = instance.getReadableDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Removes every row for the URL, including the finished marker.
     */
    public synchronized void deleteByUrl(String url) {
        database.execSQL("delete from download_info where url=? ", new Object[]{url});
        System.out.println("Thread   delete record data  by url " + url);
    }

    /**
     * Returns the first matching row's download_size, or 0 when no row exists.
     */
    public synchronized int getDownloadSize(int threadId, String url) {
        Cursor cursor = null;
        try {
            cursor = DownloadDbHelper.database.rawQuery("select download_size from download_info where thread_id=? and url=?", new String[]{"" + threadId, url});
            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Always appends a new row, so calling it twice for the same thread and URL leaves duplicates;
     * getDownloadSize then reads the first one.
     */
    public synchronized void insertRecord(int threadId, int downloadSize, String url) {
        database.execSQL("insert into  download_info(thread_id ,download_size, url) values(?,?,?)", new Object[]{threadId, downloadSize, url});
        System.out.println("Thread " + threadId + "  insert pos = " + downloadSize);
    }

    public synchronized void insertFinishedRecord(String url, int finished_tag) {
        // Uses -1 for thread_id and download_size, so a lookup by a non-negative thread id never
        // returns this marker.
        database.execSQL("insert into  download_info(thread_id ,download_size, url , finished_tag) values(?,?,?,?)", new Object[]{-1, -1, url, finished_tag});
    }

    /**
     * Returns true if any row for the URL has tag 1; for example, rows tagged 0, 0 and 1 give
     * true.
     */
    public synchronized boolean isFinished(String url) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select finished_tag from download_info where url=?", new String[]{url});
            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }
            while (cursor.moveToNext()) {
                int tag = cursor.getInt(0);
                if (tag == 1) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Changes only existing rows; if insertRecord has not run for this thread and URL, nothing is
     * stored.
     */
    public synchronized void updateDownloadSize(int threadId, int downloadSize, String url) {
        database.execSQL("update download_info set download_size=? where thread_id=? and url=? ", new Object[]{downloadSize, threadId, url});
    }
}
