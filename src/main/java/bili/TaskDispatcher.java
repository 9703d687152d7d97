package bili;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the main thread: post runs the task there, after what is already queued (e.g. a
 * worker thread's result that updates a view).
 */
public final class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskDispatcher() {
    }

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }
}
