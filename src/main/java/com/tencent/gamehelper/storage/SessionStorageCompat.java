/*
 * On database open, deletes every stored session once for a single platform id. A persisted
 * boolean flag makes later opens skip the deletion.
 */
package com.tencent.gamehelper.storage;

import bili.GameIdMapping;
import bili.SplashAdCache;

import com.tencent.bible.utils.thread.ThreadPool;

public class SessionStorageCompat {

    private static final String KEY_CLEAR_OLD_SESSION = "__clear_pg_old_sessions__";

    private static volatile boolean sIsOldSessionCleared;

    public static void onDBOpen() {
        // Only platform id 20004 takes part; every other platform returns immediately.
        if (GameIdMapping.platformId != 20004) {
            return;
        }
        sIsOldSessionCleared = SplashAdCache.getInstance().getBoolean(KEY_CLEAR_OLD_SESSION, false);
        if (sIsOldSessionCleared) {
            return;
        }
        // The flag is set and persisted before the delete job is queued, so later opens skip the
        // clearing whether or not the queued delete has finished.
        sIsOldSessionCleared = true;
        SplashAdCache.getInstance().putBoolean(KEY_CLEAR_OLD_SESSION, true);
        ThreadPool.getInstance().submit(new ThreadPool.Job<Object>() {
            @Override // com.tencent.bible.utils.thread.ThreadPool.Job
            public Object run(ThreadPool.JobContext jobContext) {
                SessionStorage.getInstance().delAll();
                return null;
            }
        });
    }
}
