/*
 * Reads and writes one SQLite table of DBItem rows through the database that StorageManager
 * currently hands out, with subclasses supplying the table info and fresh item instances. Every
 * read builds items by creating one with getNewItem and filling it from the cursor row with
 * convertFrom. Every successful write first calls the registered DataChangeCallbacks on the
 * calling thread and then, if asked, posts an event on EventCenter, with a deprecated EventId
 * taking precedence over an event class. Exceptions are caught and printed, so callers see failure
 * only as null, an empty or partial list, false, 0 or -1.
 */
package com.tencent.gamehelper.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import bili.EventCenter;
import bili.DelegatingLogger;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.storage.event.StorageAddEvent;
import com.tencent.gamehelper.storage.event.StorageDelEvent;
import com.tencent.gamehelper.storage.event.StorageUpdateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Storage<T extends DBItem> {
    private static final String TAG = "Storage";
    /**
     * Filled by calling the abstract getDBInfo from the field initializer, which runs inside this
     * class's constructor before any subclass field is set, so an override must not read its own
     * instance fields.
     */
    protected DBItem.DBInfo mDbInfo = getDBInfo();


    /**
     * Plain list with no duplicate check or locking: a callback added twice is called twice per
     * change, and each remove drops one occurrence.
     */
    private ArrayList<DataChangeCallback<T>> dataChangeCallbackList = new ArrayList<>();

    public void addDataChangeCallback(DataChangeCallback<T> dataChangeCallback) {
        if (dataChangeCallback != null) {
            dataChangeCallbackList.add(dataChangeCallback);
        }
    }

    public void removeDataChangeCallback(DataChangeCallback<T> dataChangeCallback) {
        if (dataChangeCallback != null) {
            dataChangeCallbackList.remove(dataChangeCallback);
        }
    }

    public void removeAllDataChangeCallback() {
        dataChangeCallbackList.clear();
    }

    //通过rowId获取db中的item
    public T getItemById(long id) {
        // Returns null when there is no database, no matching row or a query error; only the first
        // row is read when several share the key.
        T t = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                Cursor c = null;
                try {
                    // The id is bound as its decimal string against the primary key column, so id
                    // 42 queries "<primaryKey> = ?" with argument "42".
                    c = db.query(mDbInfo.tableName, null,
                            mDbInfo.primaryKey + " = ?", new String[]{id + ""}, null, null, null, null);
                    if (c.moveToFirst() && !c.isAfterLast()) {
                        t = getNewItem();
                        t.convertFrom(c);
                    }
                } catch (Exception ex0) {
                    ex0.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return t;
    }


    public List<T> getSelectItemList(String where, String[] whereArgs) {
        return getSelectItemList(where, whereArgs, null, null);
    }

    // 直接使用sql语句进行查询
    public List<T> rawQueryItemList(String sql, String[] selectionArgs) {
        // Each ? in sql is bound to the selectionArgs entry at the same position; the table in
        // mDbInfo is not used, so the query must return columns that convertFrom understands.
        List<T> itemList = new ArrayList<T>();
        Cursor c = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                c = db.rawQuery(sql, selectionArgs);
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        T t = getNewItem();
                        t.convertFrom(c);
                        itemList.add(t);
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return itemList;
    }

    /**
     * The list already holds every row converted before an exception, so a failure part way
     * through returns those rows rather than an empty list; limit is passed as SQL text such as
     * "10".
     */
    public List<T> getSelectItemList(String where, String[] whereArgs, String orderBy, String limit) {
        List<T> itemList = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                c = db.query(mDbInfo.tableName, null, where, whereArgs, null, null, orderBy, limit);
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        T t = getNewItem();
                        t.convertFrom(c);
                        itemList.add(t);
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return itemList;
    }


    public List<T> getAllItem() {
        return getSelectItemList(null, null);
    }

    /**
     * Posts the add event by default; use the two-argument form to notify callbacks only.
     */
    public long add(T item) {
        return add(item, true);
    }

    /**
     * Returns the new row id, 0 when there is no database, -1 when an exception is caught, and
     * otherwise the insert result, which SQLiteDatabase reports as -1 on failure.
     */
    public long add(T item, boolean postEvent) {
        SQLiteDatabase db;
        long rowID = 0;
        try {
            db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                rowID = db.insert(mDbInfo.tableName, null, item.getContentValues());
                // Callbacks and events run only for a positive row id, and the id is stored on the
                // item first so listeners see it.
                if (rowID > 0) {
                    DataChangeCallback callback;
                    item.setRowId(rowID);
                    List<T> list = new ArrayList<>();
                    list.add(item);
                    for (DataChangeCallback item0 : dataChangeCallbackList) {
                        callback = item0;
                        if (callback != null) {
                            callback.onAddData(list);
                        }
                    }
                    if (postEvent) {
                        EventId addEventId = getAddEventId();
                        Class<? extends StorageAddEvent<T>> addEventClass = getAddEventClass();
                        if (addEventId != null) {
                            EventCenter.getInstance().postEventWithData(addEventId, list);
                        } else if (addEventClass != null) {
                            StorageAddEvent<T> event = addEventClass.newInstance();
                            event.datas = list;
                            EventCenter.getInstance().publish(event);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            rowID = -1;
        }
        return rowID;
    }


    public int addList(List<T> list) {
        return addList(list, true);
    }

    /**
     * Suppressed because beginTransactionNonExclusive needs API level 11.
     */
    @SuppressLint({"NewApi"})
    public int addList(List<T> list, boolean postEvent) {
        long rowID;
        int count = 0;
        SQLiteDatabase db;
        try {
            if (list != null && list.size() > 0) {
                db = StorageManager.getInstance().getCurDb();
                if (db != null) {
                    // All inserts share one transaction; an insert returning -1 does not throw, so
                    // it is just left out of the count and the rest still commit.
                    db.beginTransactionNonExclusive();
                    try {
                        for (T item : list) {
                            rowID = db.insert(mDbInfo.tableName, null, item.getContentValues());
                            if (rowID > 0) {
                                count++;
                                item.setRowId(rowID);
                            }
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception ex) {
                        DelegatingLogger.errorWithTrace("Stroge", ex.getMessage(), ex);
                        // Returning from the catch still runs endTransaction below, which rolls
                        // back because setTransactionSuccessful was never reached.
                        return 0;
                    } finally {
                        db.endTransaction();
                    }

                    // Callbacks and events get the whole input list, including items whose insert
                    // gave no row id. A batch that rolled back returns 0 without them.
                    for (DataChangeCallback<T> item : dataChangeCallbackList) {
                        if (item != null) {
                            item.onAddData(list);
                        }
                    }

                    if (postEvent) {
                        EventId addEventId = getAddEventId();
                        Class<? extends StorageAddEvent<T>> addEventClass = getAddEventClass();
                        if (addEventId != null) {
                            EventCenter.getInstance().postEventWithData(addEventId, list);
                        } else if (addEventClass != null) {
                            StorageAddEvent<T> event = addEventClass.newInstance();
                            event.datas = list;
                            EventCenter.getInstance().publish(event);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * Chooses between update and add by whether a row matches the item's own where clause.
     */
    public boolean addOrUpdate(T item) {
        return addOrUpdate(item, true);
    }

    public boolean addOrUpdate(T item, boolean postEvent) {
        if (exist(item)) {
            return update(item, postEvent) > 0;
        } else {
            return add(item, postEvent) > 0;
        }
    }

    public void addOrUpdateList(List<T> list) {
        addOrUpdateList(list, true);
    }

    /**
     * Each item is sent to updateList if a row matches its where clause, otherwise to addList; the
     * transaction only groups these reads.
     */
    public void addOrUpdateList(List<T> list, boolean postEvent) {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        if (db == null) {
            return;
        }
        List<T> addList = new ArrayList<>();
        List<T> updateList = new ArrayList<>();
        // An exception here, including a null list, is printed and leaves whatever was sorted so
        // far to be written below.
        db.beginTransaction();
        try {
            for (T item : list) {
                if (exist(item, db)) {
                    updateList.add(item);
                } else {
                    addList.add(item);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Updates run before inserts, each in its own transaction, so the two steps are not atomic
        // together and each posts its own callbacks and events.
        updateList(updateList, postEvent);
        addList(addList, postEvent);
    }

    public int update(T item) {
        return update(item, true);
    }

    /**
     * Returns the number of rows changed; 0 also results when a row identical in every column
     * already exists, and then no callback or event fires.
     */
    public int update(T item, boolean postEvent) {
        int count = 0;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                ContentValues contentValues = item.getContentValues();
                // Example: if getContentValues gives {name:"a", level:3} and a row with exactly
                // those values is stored, existAccurate is true and the write is skipped.
                if (!existAccurate(contentValues)) {
                    try {
                        count = db.update(mDbInfo.tableName, contentValues, item.getWhereSql(), item.getWhereArgsValue());
                    } catch (SQLiteConstraintException ex) {
                        // On a constraint clash the rows matching the item's where clause are
                        // removed and the item is inserted afresh with its row id reset to 0.
                        db.delete(mDbInfo.tableName, item.getWhereSql(), item.getWhereArgsValue());
                        item.setRowId(0);
                        long newRowId = db.insert(mDbInfo.tableName, null, item.getContentValues());
                        // Counted as one update only when the re-insert gave a new row.
                        if (newRowId > 0) {
                            item.setRowId(newRowId);
                            count = 1;
                        }
                        TLog.i(TAG, item.getClass().getName(), ex);
                    }
                }
                if (count > 0) {
                    List<T> list = new ArrayList<>();
                    list.add(item);
                    for (DataChangeCallback<T> item0 : dataChangeCallbackList) {
                        if (item0 != null) {
                            item0.onUpdateData(list);
                        }
                    }
                    if (postEvent) {
                        EventId modEventId = getMODEventId();
                        Class<? extends StorageUpdateEvent<T>> updateEventClass = getUpdateEventClass();
                        if (modEventId != null) {
                            EventCenter.getInstance().postEventWithData(modEventId, list);
                        } else if (updateEventClass != null) {
                            StorageUpdateEvent<T> event = updateEventClass.newInstance();
                            event.datas = list;
                            EventCenter.getInstance().publish(event);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    public int updateList(List<T> list) {
        return updateList(list, true);
    }

    @SuppressLint({"NewApi"})
    public int updateList(List<T> list, boolean postEvent) {
        int count = 0;
        SQLiteDatabase db;
        try {
            db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                // An exception other than a constraint clash leaves the loop, rolls back the whole
                // batch and is caught below, which returns 0.
                db.beginTransactionNonExclusive();
                // Items already identical to a stored row are skipped, while a clash is resolved
                // by delete and re-insert as in update.
                try {
                    for (T item : list) {
                        ContentValues contentValues = item.getContentValues();
                        if (!existAccurate(contentValues)) {
                            try {
                                count += db.update(mDbInfo.tableName, contentValues, item.getWhereSql(), item.getWhereArgsValue());
                            } catch (SQLiteConstraintException ex) {
                                db.delete(mDbInfo.tableName, item.getWhereSql(), item.getWhereArgsValue());
                                item.setRowId(0);
                                long newRowId = db.insert(mDbInfo.tableName, null, item.getContentValues());
                                if (newRowId > 0) {
                                    item.setRowId(newRowId);
                                    count++;
                                }
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Callbacks and events get the whole input list once any row changed, including
                // skipped items.
                if (count > 0) {
                    for (DataChangeCallback<T> item : dataChangeCallbackList) {
                        if (item != null) {
                            item.onUpdateData(list);
                        }
                    }
                    if (postEvent) {
                        EventId modEventId = getMODEventId();
                        Class<? extends StorageUpdateEvent<T>> updateEventClass = getUpdateEventClass();
                        if (modEventId != null) {
                            EventCenter.getInstance().postEventWithData(modEventId, list);
                        } else if (updateEventClass != null) {
                            StorageUpdateEvent<T> event = updateEventClass.newInstance();
                            event.datas = list;
                            EventCenter.getInstance().publish(event);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            count = 0;
        }
        return count;
    }

    public int del(T item) {
        return del(item, true);
    }

    /**
     * Deletes by the item's row id, not by its where clause, so an item whose row id was never set
     * matches no row.
     */
    public int del(T item, boolean postEvent) {
        return del(item.getRowId(), postEvent);
    }

    public int del(long rowID) {
        return del(rowID, true);
    }

    // 根据rowID删除对应的行
    public int del(long rowID, boolean postEvent) {
        // Callbacks and the event fire even when no row was deleted, so a count of 0 still
        // notifies listeners.
        int count = 0;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                count = db.delete(mDbInfo.tableName, mDbInfo.primaryKey + " = ?",
                        new String[]{rowID + ""});
                List<Long> delRowIds = new ArrayList<>();
                delRowIds.add(rowID);
                // Callbacks receive null here rather than the deleted item, so every onDeleData
                // must accept a null list.
                for (DataChangeCallback<T> item : dataChangeCallbackList) {
                    if (item != null) {
                        item.onDeleData(null);
                    }
                }
                if (postEvent) {
                    EventId delEventId = getDELEventId();
                    Class<? extends StorageDelEvent> delEventClass = getDelEventClass();
                    if (delEventId != null) {
                        EventCenter.getInstance().postEventWithData(delEventId, delRowIds);
                    } else if (delEventClass != null) {
                        StorageDelEvent event = delEventClass.newInstance();
                        event.deleteRowIds = delRowIds;
                        EventCenter.getInstance().publish(event);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    public int delList(List<T> list) {
        return delList(list, true);
    }

    @SuppressLint({"NewApi"})
    // 删除list中对应的所有项
    public int delList(List<T> list, boolean postEvent) {
        // All deletes share one transaction; a null list throws inside it, which rolls back, skips
        // callbacks and returns 0.
        int count = 0;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                db.beginTransactionNonExclusive();
                try {
                    // Each item is removed by its row id, and the sum counts only rows that
                    // existed.
                    for (T item : list) {
                        count += db.delete(mDbInfo.tableName, mDbInfo.primaryKey + " = ?",
                                new String[]{item.getRowId() + ""});
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                for (DataChangeCallback<T> item : dataChangeCallbackList) {
                    if (item != null) {
                        item.onDeleData(list);
                    }
                }
                if (postEvent) {
                    EventId delEventId = getDELEventId();
                    Class<? extends StorageDelEvent> delEventClass = getDelEventClass();
                    // The EventId path posts the item list itself, while del(long) posts a list of
                    // row ids.
                    if (delEventId != null) {
                        EventCenter.getInstance().postEventWithData(delEventId, list);
                    } else if (delEventClass != null) {
                        StorageDelEvent event = delEventClass.newInstance();
                        EventCenter.getInstance().publish(event);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            count = 0;
        }
        return count;
    }


    /**
     * Clears the table without calling callbacks or posting any event; returns the number of rows
     * removed, or 0 on failure.
     */
    public int delAll() {
        int count = 0;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                count = db.delete(mDbInfo.tableName, null, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    // 根据item的where条件查询对应的item是否存在
    public boolean exist(T item) {
        // Only the presence of a first row is checked; a query error is printed and reported as
        // false.
        boolean bExsit = false;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                Cursor c = null;
                try {
                    c = db.query(mDbInfo.tableName, null,
                            item.getWhereSql(), item.getWhereArgsValue(), null, null, null, null);
                    if (c.moveToFirst() && !c.isAfterLast()) {
                        bExsit = true;
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bExsit;
    }

    /**
     * Uses the open database passed in and the table named by the item's own DBInfo, so it can run
     * inside a caller's transaction.
     */
    public boolean exist(T item, SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        String where = item.getWhereSql();
        String[] whereArgs = item.getWhereArgsValue();
        Cursor c = null;
        try {
            c = db.query(item.getDBInfo().tableName, null, where, whereArgs, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst() && !c.isAfterLast()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    // 精准查询，需要传入ContentValue作为所有条件进行and连接
    boolean existAccurate(ContentValues cv) {
        // Package-private; a null or empty set of values reports false so update goes ahead with
        // the write.
        if (cv == null) {
            return false;
        }
        int itemSize = cv.size();
        if (itemSize <= 0) {
            return false;
        }

        // Example: {name:"a", tag:null} gives "name = ? AND (tag is null or tag = ?)" with args
        // ["a", ""], so a null value matches a NULL or an empty string.
        Set<Map.Entry<String, Object>> itemSet = cv.valueSet();
        StringBuilder whereStringBuild = new StringBuilder();
        String[] whereArgs = new String[itemSize];
        int i = 0;
        for (Map.Entry<String, Object> entry : itemSet) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Every entry but the last ends with " AND ", so no trailing connector is left.
            if (i + 1 < itemSize) {
                if (value == null) {
                    whereStringBuild.append("(").append(key).append(" is null or ").append(key).
                            append(" = ").append("?)").append(" AND ");
                } else {
                    whereStringBuild.append(key).append(" = ").append("?").append(" AND ");
                }
            } else {
                if (value == null) {
                    whereStringBuild.append("(").append(key).append(" is null or ").append(key).
                            append(" = ").append("?)");
                } else {
                    whereStringBuild.append(key).append(" = ").append("?");
                }
            }
            // Args are filled in the same loop as the clause, so each ? lines up with its value
            // whatever order valueSet gives.
            whereArgs[i++] = value == null ? "" : value.toString();
        }

        boolean bExsit = false;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                Cursor c = null;
                try {
                    // Every value is bound as text from toString, so matching relies on SQLite
                    // comparing it with the stored column value.
                    c = db.query(mDbInfo.tableName, null, whereStringBuild.toString(), whereArgs, null, null, null, null);
                    if (c.moveToFirst() && !c.isAfterLast()) {
                        bExsit = true;
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bExsit;
    }

    /**
     * Returns 0 when there is no database or the query fails, which cannot be told apart from an
     * empty table.
     */
    public int getCount() {
        int count = 0;
        Cursor c = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                c = db.query(mDbInfo.tableName, new String[]{"COUNT(*)"}, null,
                        null, null, null, null);
                if (c.moveToFirst() && !c.isAfterLast()) {
                    count = c.getInt(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * Default null; a subclass returns a class with a public no-argument constructor, since
     * newInstance builds each event from it.
     */
    public Class<? extends StorageAddEvent<T>> getAddEventClass() {
        return null;
    }

    public Class<? extends StorageUpdateEvent<T>> getUpdateEventClass() {
        return null;
    }

    public Class<? extends StorageDelEvent> getDelEventClass() {
        return null;
    }

    /**
     * Called during construction to fill mDbInfo, before the subclass constructor body runs.
     */
    public abstract DBItem.DBInfo getDBInfo();

    /**
     * Must return a new empty item each call, since every cursor row is converted into its own
     * instance.
     */
    public abstract T getNewItem();

    /**
     * Methods are called synchronously on the writing thread after the transaction ends and before
     * any event is posted.
     */
    public static abstract class DataChangeCallback<T extends DBItem> {
        public abstract void onAddData(List<T> list);

        public abstract void onUpdateData(List<T> list);

        /**
         * Receives null from del(long) and the deleted items from delList.
         */
        public abstract void onDeleData(List<T> list);
    }

    /**
     * When this or its siblings return a non-null id, that id is posted with the data and the
     * matching event class is ignored.
     */
    @Deprecated
    public EventId getAddEventId() {
        return null;
    }

    @Deprecated
    public EventId getMODEventId() {
        return null;
    }

    @Deprecated
    public EventId getDELEventId() {
        return null;
    }
}
