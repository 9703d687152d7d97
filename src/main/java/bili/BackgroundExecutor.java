package bili;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Moves work between threads: execute runs it on a background thread; post, postDelayed and the
 * handlers hand it to the main thread (replies of the network thread that touch views). The
 * instance from getInstance / get reaches the same methods.
 */
public final class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private static volatile Handler mainHandler;
    private static volatile ExecutorService pool;

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public static BackgroundExecutor get() {
        return INSTANCE;
    }

    /** Makes the main-thread handler and the background threads ready; later calls do nothing. */
    public static void init() {
        getMainHandler();
        pool();
    }

    public static void prepare() {
        init();
    }

    private static ExecutorService pool() {
        if (pool == null) {
            synchronized (BackgroundExecutor.class) {
                if (pool == null) {
                    final AtomicInteger count = new AtomicInteger();
                    pool = Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "background-" + count.incrementAndGet());
                            t.setDaemon(true);
                            return t;
                        }
                    });
                }
            }
        }
        return pool;
    }

    /** Runs task on a background thread. */
    public static void execute(Runnable task) {
        pool().execute(task);
    }

    /** The handler of the main thread. */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (BackgroundExecutor.class) {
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
