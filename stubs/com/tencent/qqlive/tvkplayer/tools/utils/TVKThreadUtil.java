// Stand-in for the video player SDK (TVK player), which cannot be had here: its threads. Work posted
// to the main thread runs on the main looper, pool work on a shared executor.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TVKThreadUtil {
    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
    private static ScheduledExecutorService sScheduled;
    private static Handler sMainHandler;

    public static synchronized ScheduledExecutorService getScheduledExecutorServiceInstance() {
        if (sScheduled == null) {
            sScheduled = Executors.newScheduledThreadPool(2);
        }
        return sScheduled;
    }

    /** Runs the work at once when called on the main thread, else posts it there. */
    public static void postRunnableOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (TVKThreadUtil.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(runnable);
    }
}
