/*
 * Exposes one shared set of executors through the INSTANCE singleton: a depth-limited executor, a
 * background pool and a single-thread scheduler. DepthExecutor runs tasks on the calling thread
 * and tracks nesting with a per-thread counter. Once nesting grows too deep, it passes tasks to
 * the shared pool.
 */
package bili;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class AppExecutors {
    public static final AppExecutors INSTANCE = new AppExecutors();
    public final Executor depthExecutor = new DepthExecutor();
    /**
     * The pool is chosen once, at construction: a cached thread pool on a standard JVM, or
     * AppExecutors2.newBackgroundExecutor() when the runtime name contains "android".
     */
    public final ExecutorService executor = !isAndroid() ? Executors.newCachedThreadPool() : AppExecutors2.newBackgroundExecutor();
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static boolean isAndroid() {
        String property = System.getProperty("java.runtime.name");
        // Locale.US keeps the lowercasing independent of the default locale, and a missing
        // property gives false.
        return property != null && property.toLowerCase(Locale.US).contains("android");
    }

    public static ScheduledExecutorService getScheduler() {
        return INSTANCE.scheduler;
    }

    // Runs tasks inline up to a nesting depth of 15, then hands them to the shared executor.
    public static class DepthExecutor implements Executor {
        public ThreadLocal<Integer> depth;

        public DepthExecutor() {
            this.depth = new ThreadLocal<>();
        }

        @Override // java.util.concurrent.Executor
        public void execute(Runnable runnable) {
            ThreadLocal<Integer> threadLocal = this.depth;
            Integer depthBefore = threadLocal.get();
            if (depthBefore == null) {
                depthBefore = 0;
            }
            // A top-level call moves the count from 0 to 1 and runs inline, and each nested
            // execute adds one. The sixteenth call in a chain reaches 16 and is queued on the pool
            // instead.
            int newDepth = depthBefore.intValue() + 1;
            threadLocal.set(Integer.valueOf(newDepth));
            try {
                if (newDepth <= 15) {
                    runnable.run();
                } else {
                    AppExecutors.INSTANCE.executor.execute(runnable);
                }
            } finally {
                // This runs even if the task throws, so the thread's count never stays raised
                // after a failure.
                decrementDepth();
            }
        }

        public final int decrementDepth() {
            ThreadLocal<Integer> threadLocal = this.depth;
            Integer depthBefore = threadLocal.get();
            if (depthBefore == null) {
                depthBefore = 0;
            }
            int newDepth = depthBefore.intValue() - 1;
            // Removing the value at zero, rather than storing 0, leaves no entry behind on the
            // thread.
            if (newDepth == 0) {
                threadLocal.remove();
            } else {
                threadLocal.set(Integer.valueOf(newDepth));
            }
            return newDepth;
        }
    }

}
