/*
 * Supplies a main-thread executor and builds background thread pools sized from the processor
 * count. Main-thread work is posted to the main looper's queue; each call to newBackgroundExecutor
 * returns a new pool whose idle threads, core ones included, end after one second.
 */
package bili;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppExecutors2 {
  public static final AppExecutors2 INSTANCE= new AppExecutors2();

  public final Executor mainThreadExecutor = new MainThreadExecutor();

  public static final int cpuCount = Runtime.getRuntime().availableProcessors();
  /**
   * Computed once when the class loads; for example 4 processors give a core size of 5 and a
   * maximum of 9.
   */
  public static final int corePoolSize = cpuCount + 1;
  public static final int maxPoolSize = cpuCount * 2 + 1;

  public static ExecutorService newBackgroundExecutor() {
    ThreadPoolExecutor executors = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
            1,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    executors.allowCoreThreadTimeOut(true);
    return executors;
  }

  public static class MainThreadExecutor implements Executor {
    public MainThreadExecutor() {}

    @Override
    public void execute(Runnable runnable) {
      new Handler(Looper.getMainLooper()).post(runnable);
    }
  }
}
