package bili;

import android.os.Handler;
import android.os.Looper;


/**
 * Hands work to the main thread (replies of the network thread that touch views): execute runs
 * it there, at once when already there; post, postDelayed and the handlers queue it. The
 * instance from getInstance / get reaches the same methods.
 */
public final class UiThreadExecutor {
    private static final UiThreadExecutor INSTANCE = new UiThreadExecutor();
    private static volatile Handler mainHandler;

    private UiThreadExecutor() {
    }

    public static UiThreadExecutor getInstance() {
        return INSTANCE;
    }

    public static UiThreadExecutor get() {
        return INSTANCE;
    }

    /** Makes the main-thread handler ready; later calls do nothing. */
    public static void init() {
        getMainHandler();
    }

    public static void prepare() {
        init();
    }

    /**
     * Runs task on the main thread: at once when called there, else after what is already queued
     * (the callers hand it view work and replies of the network thread).
     */
    public static void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    /** The handler of the main thread. */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (UiThreadExecutor.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static Handler handler() {
        return getMainHandler();
    }

    /** Runs task on the main thread, after what is already queued there. */
    public static void post(Runnable task) {
        getMainHandler().post(task);
    }

    public static void postToMain(Runnable task) {
        getMainHandler().post(task);
    }

    /** Runs task on the main thread once delayMillis have passed. */
    public static void postDelayed(Runnable task, long delayMillis) {
        getMainHandler().postDelayed(task, delayMillis);
    }
}
