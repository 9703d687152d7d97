/*
 * SQLite store of download progress per thread and URL, in table webdownload_info of
 * webdownload.db. getInstance creates the single helper from the GameToolsManager context. It also
 * opens the database into a static field that every query method uses, so getInstance must be
 * called first. Each row holds a thread id, the bytes downloaded and the URL. Callers insert a
 * row, update its size as data arrives and read it back.
 */
package bili;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebDownloadDb extends SQLiteOpenHelper {

    private static SQLiteDatabase database;
    private static WebDownloadDb instance;
    private final String createTableSql = "create table if not exists webdownload_info( _id integer primary key autoincrement , thread_id integer not null , download_size integer not null , url text not null , finished_tag integer default 0)";

    private WebDownloadDb(Context context) {
        super(context, "webdownload.db", (SQLiteDatabase.CursorFactory) null, 1);
    }

    public static synchronized WebDownloadDb getInstance() {
        if (instance == null) {
            synchronized (WebDownloadDb.class) {
                if (instance == null) {
                    instance = new WebDownloadDb(GameToolsManager.getInstance().getContext());
                    // Opened once here; later calls return the same instance without reopening.
                    database = instance.getReadableDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the rows of every thread for the URL.
     */
    public synchronized void deleteByUrl(String url) {
        database.execSQL("delete from webdownload_info where url=? ", new Object[]{url});
        System.out.println("Thread   delete record data  by url " + url);
    }

    public synchronized int getDownloadSize(int threadId, String url) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select download_size from webdownload_info where thread_id=? and url=?", new String[]{threadId + "", url});
            // No matching row gives 0; with several rows only the first is read. The cursor is
            // closed on every path, and any exception is rethrown after closing.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return 0;
            }
            int i = 0;
            if (cursor.moveToNext()) {
                i = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            return i;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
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
     * Adds a row without checking for an existing one with the same thread and URL.
     */
    public synchronized void insertRecord(int threadId, int downloadSize, String url) {
        database.execSQL("insert into  webdownload_info(thread_id ,download_size, url) values(?,?,?)", new Object[]{Integer.valueOf(threadId), Integer.valueOf(downloadSize), url});
        System.out.println("Thread " + threadId + "  insert pos = " + downloadSize);
    }

    /**
     * Changes only existing rows, so without an earlier insertRecord nothing is stored. For
     * example, insertRecord(2, 0, url) then updateDownloadSize(2, 4096, url) makes
     * getDownloadSize(2, url) return 4096.
     */
    public synchronized void updateDownloadSize(int threadId, int downloadSizeSum, String url) {
        database.execSQL("update webdownload_info set download_size=? where thread_id=? and url=? ", new Object[]{Integer.valueOf(downloadSizeSum), Integer.valueOf(threadId), url});
    }
}
