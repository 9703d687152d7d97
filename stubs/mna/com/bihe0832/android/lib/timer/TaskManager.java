// Stand-in for the timer of the utility library shaded into the network accelerator SDK
// (mna.com.bihe0832.android.lib.timer), which is not available here: runs each task added, on one
// worker thread, every getMyInterval() ticks of half a second, until it is removed by name. A task
// added under a name already running replaces it.
package mna.com.bihe0832.android.lib.timer;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskManager {
    static final long TICK_MILLIS = 500;

    private static TaskManager instance;

    private final Map<String, Runnable> running = new ConcurrentHashMap<>();
    private Handler handler;

    TaskManager() {
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    private synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("task-manager");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public void addTask(final BaseTask task) {
        final String name = task.getTaskName();
        removeTask(name);
        final long period = Math.max(1, task.getMyInterval()) * TICK_MILLIS;
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (running.get(name) != this) {
                    return;
                }
                task.run();
                if (running.get(name) == this) {
                    handler().postDelayed(this, period);
                }
            }
        };
        running.put(name, tick);
        handler().postDelayed(tick, period);
    }

    public void removeTask(String name) {
        Runnable tick = running.remove(name);
        if (tick != null) {
            handler().removeCallbacks(tick);
        }
    }
}
