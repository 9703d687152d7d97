/*
 * A process-wide singleton that owns the one open StorageDbHelper and switches it to follow the
 * platform account. Login events call init and logout events call uninit; each publishes its own
 * ready event. The database name and version come from a StorageDependencies object that must be
 * set before any of these run. The helper, the name and the handler list are shared state: open
 * and close run under the instance lock, but the handler list is a plain ArrayList and is copied
 * on read.
 */
package com.tencent.gamehelper.storage;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import bili.EventCenter;
import bili.GameEventListener;
import bili.GameToolsManager;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.storage.dependence.StorageDependencies;
import com.tencent.gamehelper.storage.event.StorageInitEvent;

import java.util.ArrayList;
import java.util.List;

public class StorageManager implements GameEventListener
{

    private static final String TAG = "StorageManager";
    /**
     * Null when no database is open. Replaced when the database name changes and cleared by
     * uninit.
     */
    private StorageDbHelper mDBHelper;
    /**
     * Name of the file behind mDBHelper, used to tell whether init can reuse the current helper.
     */
    private String mDBName;
    private static volatile StorageManager sInstance;
    /**
     * Not synchronized; getStorageDBHandlers hands out copies so the helper's callbacks never
     * iterate this list directly.
     */
    private List<StorageDBHandler> storageDBHandlers = new ArrayList<>();
    private StorageDependencies storageDependencies;

    /**
     * Subscribing here means the first getInstance call wires login and logout to init and uninit.
     */
    private StorageManager()
    {
        EventCenter.getInstance().registerObserver(EventId.ON_PLATFORM_ACCOUNT_LOGIN, this);
        EventCenter.getInstance().registerObserver(EventId.ON_PLATFORM_ACCOUNT_LOGOUT, this);
    }

    private synchronized StorageDbHelper getDbHelper() {
        return this.mDBHelper;
    }

    /**
     * Double-checked locking; the field is volatile, so other threads never see a half-built
     * instance.
     */
    public static StorageManager getInstance()
    {
        if (sInstance == null) {
            synchronized(StorageManager.class)
            {
                if (sInstance == null)
                    sInstance = new StorageManager();
            }
        }

        return sInstance;
    }

    private void postInitEvent(boolean manual, String dbName) {
        StorageInitEvent storageEvent = new StorageInitEvent();
        storageEvent.dbName = dbName;
        storageEvent.manual = manual;
        EventCenter.getInstance().publish(storageEvent);
    }

    /**
     * Closes and forgets the helper, then announces the logout ready event even if no database was
     * open.
     */
    private synchronized void uninit() {
        if (mDBHelper != null)
            mDBHelper.close();
        mDBHelper = null;
        mDBName = null;
        EventCenter.getInstance().postEventWithData(EventId.ON_PLATFORM_ACCOUNT_LOGOUT_DB_READY, null);
    }

    public void addStorageDBHandler(StorageDBHandler handler) {
        if (handler != null)
            storageDBHandlers.add(handler);
    }

    @Override
    public void eventProc(EventId eventId, Object data) {
        switch (eventId) {
            case ON_PLATFORM_ACCOUNT_LOGIN: {
                init();
            }
            break;
            case ON_PLATFORM_ACCOUNT_LOGOUT: {
                uninit();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens the database lazily for the user id from the dependencies, using initManual. Any
     * exception, including dependencies not yet set, is caught and null is returned. Write-ahead
     * logging is enabled again on every call.
     */
    @SuppressLint({"NewApi"})
    public SQLiteDatabase getCurDb() {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            if (getDbHelper() == null) {
                initManual(storageDependencies.getUserId());
            }
            sQLiteDatabase = StorageManager.getInstance().getDbHelper().getWritableDatabase();
            sQLiteDatabase.enableWriteAheadLogging();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sQLiteDatabase;
    }

    /**
     * A copy, so callers can iterate while handlers are added or removed.
     */
    public List<StorageDBHandler> getStorageDBHandlers() {
        return new ArrayList<>(storageDBHandlers);
    }

    public StorageDependencies getStorageDependencies() {
        return storageDependencies;
    }

    /**
     * Requires setStorageDependencies to have been called first; otherwise getDBName throws a
     * NullPointerException.
     */
    public synchronized void init()
    {
        String dbName = storageDependencies.getDBName();
        TLog.d(TAG, "dbName:" + dbName);
        // Reuses the helper only when it exists and has the same name. For example, with user A's
        // database open, logging in as B closes A and builds a new helper for B. Logging in again
        // as A keeps the same helper.
        if (mDBHelper == null || !dbName.equals(mDBName)) {
            if (mDBHelper != null)
                mDBHelper.close();
            mDBHelper = new StorageDbHelper(GameToolsManager.getInstance().getContext(), dbName, storageDependencies.getDBVersion());
            mDBName = dbName;
        }

        // Runs even when the helper was reused, so onOpen still fires and the events are sent
        // again.
        mDBHelper.initDb();
        // Sends StorageInitEvent with manual false, then the login ready event. initManual sends
        // only the first of these.
        postInitEvent(false, dbName);
        EventCenter.getInstance().postEventWithData(EventId.ON_PLATFORM_ACCOUNT_LOGIN_DB_READY, null);
    }

    /**
     * Same selection as init, but the name comes from the given user id, the event is marked
     * manual, and no login ready event is posted.
     */
    public synchronized void initManual(String userId) {
        String dbName = storageDependencies.getDBName(userId);
        if (mDBHelper == null || !dbName.equals(mDBName)) {
            if (mDBHelper != null)
                mDBHelper.close();
            mDBHelper = new StorageDbHelper(GameToolsManager.getInstance().getContext(), dbName, storageDependencies.getDBVersion());
            mDBName = dbName;
        }

        mDBHelper.initDb();
        postInitEvent(true, dbName);
    }

    public void removeStorageDBHandler(StorageDBHandler handler) {
        if (handler != null)
            storageDBHandlers.remove(handler);
    }



    /**
     * Must be called before init, initManual or getCurDb, since each one reads it without a null
     * check.
     */
    public void setStorageDependencies(StorageDependencies storageDependencies) {
        this.storageDependencies = storageDependencies;
    }


}
