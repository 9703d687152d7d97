package com.tencent.bible.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's worker pool. Jobs wait in one queue ordered by priority, then by submission; UI work
 * is always posted to the main looper, even from the main thread.
 */
public class ThreadPool {

  public enum Priority {
    LOW,
    NORMAL,
    HIGH
  }

  public interface Job<T> {
    T run(JobContext jobContext);
  }

  /** Lets a running job see whether its future was cancelled. */
  public interface JobContext {
    boolean isCancelled();
  }

  private static final int POOL_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
  private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
  private static final ScheduledExecutorService sTimer = new ScheduledThreadPoolExecutor(1, r -> {
    Thread thread = new Thread(r, "ThreadPool-timer");
    thread.setDaemon(true);
    return thread;
  });
  private static volatile ThreadPool sInstance;

  private final AtomicLong mSequence = new AtomicLong();
  private final ThreadPoolExecutor mExecutor;

  private ThreadPool() {
    AtomicLong threadCount = new AtomicLong();
    mExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 10, TimeUnit.SECONDS,
        new PriorityBlockingQueue<Runnable>(), r -> {
          Thread thread = new Thread(r, "ThreadPool-" + threadCount.incrementAndGet());
          thread.setDaemon(true);
          return thread;
        });
    mExecutor.allowCoreThreadTimeOut(true);
  }

  public static ThreadPool getInstance() {
    if (sInstance == null) {
      synchronized (ThreadPool.class) {
        if (sInstance == null) {
          sInstance = new ThreadPool();
        }
      }
    }
    return sInstance;
  }

  public <T> Future<T> submit(Job<T> job) {
    return submit(job, Priority.NORMAL);
  }

  public <T> Future<T> submit(Job<T> job, Priority priority) {
    JobTask<T> task = new JobTask<>(job, priority, mSequence.incrementAndGet());
    mExecutor.execute(task);
    return task;
  }

  public static void execute(Runnable runnable) {
    submitWithPriority(runnable, Priority.NORMAL);
  }

  public static void submitWithPriority(final Runnable runnable, Priority priority) {
    getInstance().submit(jobContext -> {
      runnable.run();
      return null;
    }, priority);
  }

  public static void executeDelayed(final Runnable runnable, long delayMillis) {
    sTimer.schedule(() -> execute(runnable), delayMillis, TimeUnit.MILLISECONDS);
  }

  public static void runOnUiThread(Runnable runnable) {
    sUiHandler.post(runnable);
  }

  public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
    sUiHandler.postDelayed(runnable, delayMillis);
  }

  private static final class JobTask<T> extends FutureTask<T> implements JobContext, Comparable<JobTask<?>> {
    private final Priority mPriority;
    private final long mSequence;

    JobTask(Job<T> job, Priority priority, long sequence) {
      this(new JobContext[1], job, priority, sequence);
    }

    // The job is handed its own task as context, so it sees a cancel of the returned future.
    private JobTask(JobContext[] self, Job<T> job, Priority priority, long sequence) {
      super(() -> job.run(self[0]));
      self[0] = this;
      mPriority = priority;
      mSequence = sequence;
    }

    @Override
    public int compareTo(JobTask<?> other) {
      int byPriority = other.mPriority.compareTo(mPriority);
      return byPriority != 0 ? byPriority : Long.compare(mSequence, other.mSequence);
    }
  }
}
