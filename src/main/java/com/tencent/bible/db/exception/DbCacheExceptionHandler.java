package com.tencent.bible.db.exception;

import android.util.Log;

/**
 * Where the database layer reports errors it recovers from (a cursor that failed, a database that
 * could not be opened): they are logged, not thrown.
 */
public class DbCacheExceptionHandler {
    private static final String TAG = "DbCacheExceptionHandler";
    private static volatile DbCacheExceptionHandler sInstance;

    public static DbCacheExceptionHandler getInstance() {
        if (sInstance == null) {
            synchronized (DbCacheExceptionHandler.class) {
                if (sInstance == null) {
                    sInstance = new DbCacheExceptionHandler();
                }
            }
        }
        return sInstance;
    }

    public void handleException(Throwable throwable) {
        Log.e(TAG, "database error: " + throwable, throwable);
    }
}
