/*
 * Persists report messages in the SQLite table neuron_report_data, one row per message. Each row
 * holds the message type in _force_report, its id in _sn and its encoded bytes in _data. Every
 * load goes through queryReports, which selects rows by their _force_report value. loadReports
 * reads type 1 first and fills up with type 0, and loadLevelTwoReports reads type 2 only. Writes
 * run in one transaction per call, and saveSn stores a single key/value row in neuron_common.
 * Errors are logged and turned into an empty list or false, and unexpected exceptions are also
 * sent to the Tracker with codes 2002 to 2004.
 */
package bili;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.android.log.BLog;

public final class ReportDatabase {
    /**
     * Taken from the helper's shared instance for the application context in the constructor.
     */
    public ReportDbHelper dbHelper;

    public ReportDatabase() {
        this.dbHelper = ReportDbHelper.getInstance(AppGlobals.getApplication());
    }

    @NonNull
    @WorkerThread
    public ArrayList<PushMessage2> loadReports(int n) {
        // A zero or negative count returns an empty list without opening the database.
        if (n <= 0) {
            return new ArrayList<PushMessage2>();
        }
        try {
            try {
                SQLiteDatabase database;
                try {
                    database = this.dbHelper.getWritableDatabase();
                }
                catch (SQLException sqlException) {
                    // fall back to a read-only connection
                    database = this.dbHelper.getReadableDatabase();
                }
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("neuron_report_data");
                // forced reports first, then fill up with regular ones
                ArrayList<PushMessage2> reports = this.queryReports(builder, database, n, 1);
                // The query already caps the rows at n, so this branch means exactly n forced rows
                // came back and no regular rows are read.
                if (reports.size() >= n) {
                    return new ArrayList<PushMessage2>(reports.subList(0, n));
                }
                // Worked example: n=10 with 4 forced rows asks for 6 type-0 rows, so at most 10
                // are returned.
                reports.addAll(this.queryReports(builder, database, n - reports.size(), 0));
                return reports;
            }
            catch (IllegalStateException illegalStateException) {
                BLog.e("neuron.db", illegalStateException.getMessage());
                return new ArrayList<PushMessage2>();
            }
            catch (SQLiteException sqliteException) {
                BLog.e("neuron.db", sqliteException.getMessage());
                return new ArrayList<PushMessage2>();
            }
        }
        catch (Exception exception) {
            BLog.e("neuron.db", exception.getMessage());
            Tracker tracker = Tracker.Holder.INSTANCE;
            ErrorInfo errorInfo = new ErrorInfo(exception.getMessage(), 2002);
            if (tracker.enabled) {
                tracker.track("app.neruon.internal.track", NeuronUtils.toTrackParams(errorInfo));
            }
            return new ArrayList<PushMessage2>();
        }
    }

    @WorkerThread
    public final ArrayList<PushMessage2> queryReports(SQLiteQueryBuilder builder, SQLiteDatabase database, int limit, int forceReport) {
        ArrayList<PushMessage2> reports = new ArrayList<PushMessage2>();
        Cursor cursor = null;
        try {
            cursor = builder.query(database, null, "_force_report = ?", new String[]{String.valueOf(forceReport)}, null, null, null, String.valueOf(limit), null);
            // An empty result makes moveToFirst false, so the list stays empty.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_data");
                do {
                    reports.add(NeuronUtils.parseRecord(cursor.getBlob(columnIndex)));
                } while (cursor.moveToNext());
            }
        }
        catch (IllegalStateException illegalStateException) {
            BLog.e("neuron.db", illegalStateException.getMessage());
            return new ArrayList<PushMessage2>();
        }
        catch (SQLiteException sqliteException) {
            BLog.e("neuron.db", sqliteException.getMessage());
            return new ArrayList<PushMessage2>();
        }
        catch (Exception exception) {
            BLog.e("neuron.db", exception.getMessage());
            Tracker tracker = Tracker.Holder.INSTANCE;
            ErrorInfo errorInfo = new ErrorInfo(exception.getMessage(), 2002);
            if (tracker.enabled) {
                tracker.track("app.neruon.internal.track", NeuronUtils.toTrackParams(errorInfo));
            }
            return new ArrayList<PushMessage2>();
        }
        finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on both the success path and the error
                // returns.
                cursor.close();
            }
        }
        return reports;
    }

    /**
     * Stores the value under key sn, replacing any earlier row with that key. The write commits
     * only if setTransactionSuccessful is reached before endTransaction runs in finally.
     */
    public boolean saveSn(long l) {
        boolean saved = false;
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_key", "sn");
            contentValues.put("_value", String.valueOf(l));
            // replace returns the new row id or -1 on failure, so only a positive id counts as
            // saved.
            if (database.replace("neuron_common", null, contentValues) > 0L) {
                saved = true;
            }
            database.setTransactionSuccessful();
        }
        catch (IllegalStateException illegalStateException) {
            BLog.e("neuron.db", illegalStateException.getMessage());
        }
        catch (SQLiteException sqliteException) {
            BLog.e("neuron.db", sqliteException.getMessage());
        }
        catch (Exception exception) {
            BLog.e("neuron.db", exception.getMessage());
            // Reported as code 2003 with count 1, sent straight to report without the enabled
            // check the other methods make.
            Tracker.Holder.INSTANCE.report(new ErrorInfo(exception.getMessage(), 2003, 1));
        }
        finally {
            if (database != null) {
                try {
                    database.endTransaction();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return saved;
    }

    @WorkerThread
    public boolean deleteReports(List<PushMessage2> list) {
        // An empty list returns false without touching the database.
        if (list.isEmpty()) {
            return false;
        }
        SQLiteDatabase database = null;
        // stays true only if every row was deleted
        boolean deleted = true;
        try {
            database = this.dbHelper.getWritableDatabase();
            database.beginTransaction();
            Iterator<PushMessage2> iterator = list.iterator();
            while (iterator.hasNext()) {
                // A message's id is matched against _sn. The delete runs before the && test, so
                // every message is still deleted after one misses. Example: with three messages
                // where the second has no row, the first and third are removed and the method
                // returns false.
                long count = database.delete("neuron_report_data", "_sn = ?", new String[]{String.valueOf(iterator.next().id)});
                deleted = deleted && count > 0L;
            }
            // Committed even when some ids matched no row.
            database.setTransactionSuccessful();
        }
        catch (IllegalStateException illegalStateException) {
            BLog.e("neuron.db", illegalStateException.getMessage());
            deleted = false;
        }
        catch (SQLiteException sqliteException) {
            BLog.e("neuron.db", sqliteException.getMessage());
            deleted = false;
        }
        catch (Exception exception) {
            Tracker tracker = Tracker.Holder.INSTANCE;
            // Reported as code 2004 with the list size as the count.
            ErrorInfo errorInfo = new ErrorInfo(exception.getMessage(), 2004, list.size());
            if (tracker.enabled) {
                tracker.track("app.neruon.internal.track", NeuronUtils.toTrackParams(errorInfo));
            }
            BLog.e("neuron.db", exception.getMessage());
            deleted = false;
        }
        finally {
            if (database != null) {
                try {
                    database.endTransaction();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return deleted;
    }

    @NonNull
    @WorkerThread
    public ArrayList<PushMessage2> loadLevelTwoReports(int n) {
        if (n <= 0) {
            return new ArrayList<PushMessage2>();
        }
        try {
            try {
                SQLiteDatabase database;
                try {
                    database = this.dbHelper.getWritableDatabase();
                }
                catch (SQLException sqlException) {
                    // fall back to a read-only connection
                    database = this.dbHelper.getReadableDatabase();
                }
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("neuron_report_data");
                ArrayList<PushMessage2> reports = this.queryReports(builder, database, n, 2);
                if (reports.size() >= n) {
                    return new ArrayList<PushMessage2>(reports.subList(0, n));
                }
                return reports;
            }
            catch (IllegalStateException illegalStateException) {
                BLog.e("neuron.db", illegalStateException.getMessage());
                return new ArrayList<PushMessage2>();
            }
            catch (SQLiteException sqliteException) {
                BLog.e("neuron.db", sqliteException.getMessage());
                return new ArrayList<PushMessage2>();
            }
        }
        catch (Exception exception) {
            BLog.e("neuron.db", exception.getMessage());
            Tracker tracker = Tracker.Holder.INSTANCE;
            ErrorInfo errorInfo = new ErrorInfo(exception.getMessage(), 2002);
            if (tracker.enabled) {
                tracker.track("app.neruon.internal.track", NeuronUtils.toTrackParams(errorInfo));
            }
            return new ArrayList<PushMessage2>();
        }
    }

    @WorkerThread
    public boolean insertReports(List<PushMessage2> list) {
        if (list.isEmpty()) {
            return false;
        }
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            database.beginTransaction();
            // stays true only if every row was inserted
            boolean inserted = true;
            Iterator<PushMessage2> iterator = list.iterator();
            while (iterator.hasNext()) {
                PushMessage2 message = iterator.next();
                ContentValues contentValues = new ContentValues();
                // The message type becomes the _force_report value that loadReports and
                // loadLevelTwoReports filter on.
                contentValues.put("_force_report", Integer.valueOf(message.type));
                contentValues.put("_sn", Long.valueOf(message.id));
                contentValues.put("_data", NeuronUtils.toProtoBytes(message));
                long rowId = database.insert("neuron_report_data", null, contentValues);
                inserted = inserted && rowId > 0L;
            }
            database.setTransactionSuccessful();
            // The finally block still runs endTransaction before this value reaches the caller.
            return inserted;
        }
        catch (IllegalStateException illegalStateException) {
            BLog.e("neuron.db", illegalStateException.getMessage());
        }
        catch (SQLiteException sqliteException) {
            BLog.e("neuron.db", sqliteException.getMessage());
        }
        catch (Exception exception) {
            BLog.e("neuron.db", exception.getMessage());
            Tracker tracker = Tracker.Holder.INSTANCE;
            // Reported as code 2003, the same code saveSn uses, with the list size as the count.
            ErrorInfo errorInfo = new ErrorInfo(exception.getMessage(), 2003, list.size());
            if (tracker.enabled) {
                tracker.track("app.neruon.internal.track", NeuronUtils.toTrackParams(errorInfo));
            }
        }
        finally {
            if (database != null) {
                try {
                    database.endTransaction();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return false;
    }

    @WorkerThread
    public boolean updateReports(List<PushMessage2> list) {
        if (list.isEmpty()) {
            return false;
        }
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            database.beginTransaction();
            // once an update fails, the remaining rows are not updated
            boolean updated = true;
            Iterator<PushMessage2> iterator = list.iterator();
            while (iterator.hasNext()) {
                PushMessage2 message = iterator.next();
                ContentValues contentValues = new ContentValues();
                contentValues.put("_force_report", Integer.valueOf(message.type));
                contentValues.put("_sn", Long.valueOf(message.id));
                contentValues.put("_data", NeuronUtils.toProtoBytes(message));
                // Worked example: with three messages where the second matches no row, the third
                // is not updated. The transaction still commits, so the first update persists and
                // false is returned.
                updated = updated && database.update("neuron_report_data", contentValues, "_sn = ?", new String[]{String.valueOf(message.id)}) > 0;
            }
            database.setTransactionSuccessful();
            return updated;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            if (database != null) {
                try {
                    database.endTransaction();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return false;
    }
}
