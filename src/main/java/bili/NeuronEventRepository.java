/*
 * Serves pending report events from two in-memory queues on TaskQueueManager.instance and keeps
 * those queues filled from the report database. The constructor calls refillCache once, so each
 * queue starts with up to 120 events. getPendingEvents reads only from memory and never removes
 * what it returns. loadSerialNumber reads the stored "sn" value from the neuron_common table.
 */
package bili;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.android.log.BLog;

public class NeuronEventRepository {
    public ReportDatabase database = new ReportDatabase();

    public NeuronEventRepository() {
        refillCache();
    }

    public long loadSerialNumber() {
        long serialNumber = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db;
            // The writable database is tried first; an SQLException falls back to a read-only
            // handle, which is enough for this query.
            try {
                db = database.dbHelper.getWritableDatabase();
            } catch (SQLException e) {
                db = database.dbHelper.getReadableDatabase();
            }
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("neuron_common");
            cursor = queryBuilder.query(db, new String[]{"_value"}, "_key = ?", new String[]{"sn"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A missing row leaves the result at 0. Any failure also returns 0.
                serialNumber = Long.parseLong(cursor.getString(cursor.getColumnIndex("_value")));
            }
        } catch (SQLiteException e) {
            BLog.e("neuron.db", e.getMessage());
        } catch (IllegalStateException e) {
            BLog.e("neuron.db", e.getMessage());
        } catch (Exception e) {
            BLog.e("neuron.db", e.getMessage());
            Tracker tracker = Tracker.Holder.INSTANCE;
            ErrorRecord record = new ErrorRecord(e.getMessage(), 2002);
            if (tracker.enabled) {
                tracker.track("app.neruon.internal.track", Preconditions.toTrackParams(record));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serialNumber;
    }

    @NonNull
    public List<PushMessage2> getPendingEvents(int batchType, int cap) {
        // At most 120 events are returned
        if (cap > 120) {
            cap = 120;
        }
        List<PushMessage2> events = new ArrayList<>();
        // Batch type 2 takes events in order from the head of secondQueue. Any other type filters
        // firstQueue by each event's batchType.
        if (batchType == 2) {
            Iterator<PushMessage2> iterator = TaskQueueManager.instance.secondQueue.iterator();
            while (iterator.hasNext()) {
                events.add(iterator.next());
                // The check follows the add, so a cap of 0 or below still returns one event when
                // one is available. For example, cap 200 is lowered to 120.
                if (events.size() >= cap) {
                    break;
                }
            }
        } else {
            for (PushMessage2 event : TaskQueueManager.instance.firstQueue) {
                if (event.batchType != batchType) {
                    continue;
                }
                events.add(event);
                if (events.size() >= cap) {
                    break;
                }
            }
        }
        return events;
    }

    public void refillCache() {
        // Tops both in-memory queues up to 120 events from the database
        TaskQueueManager manager = TaskQueueManager.instance;
        ReportDatabase database = this.database;
        // For example, 100 events in firstQueue means 20 are queried. A queue already at 120 or
        // more triggers no query.
        int n = 120 - manager.firstQueue.size();
        if (n > 0) {
            manager.firstQueue.addAll(database.queryFirstEvents(n));
        }
        n = 120 - manager.secondQueue.size();
        if (n > 0) {
            manager.secondQueue.addAll(database.querySecondEvents(n));
        }
    }
}
