package bili;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task on the main thread after a delay, once per key: scheduling a key again before its
 * task has run replaces the waiting task, so a burst of events leads to one run.
 */
public final class DelayedTask {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pending = new HashMap<>();

    private DelayedTask() {
    }

    public static void schedule(final String key, long delayMillis, final Runnable task) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (pending.get(key) != this) {
                        return;
                    }
                    pending.remove(key);
                }
                task.run();
            }
        };
        synchronized (pending) {
            Runnable previous = pending.put(key, run);
            if (previous != null) {
                handler.removeCallbacks(previous);
            }
        }
        handler.postDelayed(run, delayMillis);
    }
}
