// Stand-in for the video player SDK (TVK player), which cannot be had here: hands out started handler
// threads by name, shares one thread per name when asked to, and takes threads back (dropping the
// handler's pending work and ending the thread, unless it is shared). Some callers start the thread
// they are handed again: that does no harm.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

public class TVKHandlerThreadPool {
    private static final TVKHandlerThreadPool INSTANCE = new TVKHandlerThreadPool();
    private final Map<String, HandlerThread> mShared = new HashMap<>();

    public static TVKHandlerThreadPool getInstance() {
        return INSTANCE;
    }

    public HandlerThread obtain(String name) {
        HandlerThread thread = new PooledThread(name);
        thread.start();
        return thread;
    }

    private static class PooledThread extends HandlerThread {
        PooledThread(String name) {
            super(name);
        }

        @Override
        public synchronized void start() {
            if (getState() == State.NEW) {
                super.start();
            }
        }
    }

    public synchronized HandlerThread obtainShareThread(String name) {
        HandlerThread thread = mShared.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = obtain(name);
            mShared.put(name, thread);
        }
        return thread;
    }

    public synchronized void recycle(HandlerThread thread, Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null && !mShared.containsValue(thread)) {
            thread.quit();
        }
    }
}
