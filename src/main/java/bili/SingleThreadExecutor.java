/*
 * Process-wide executor that runs submitted tasks one at a time, in submission order, on one
 * thread named from the single-pool-%d pattern.
 */
package bili;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor implements Executor {
  /**
   * Core and maximum size are both 1 with an unbounded queue, so extra tasks wait in order instead
   * of being rejected for capacity.
   */
  private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
      1,
      1,
      0,
      TimeUnit.MILLISECONDS,
      new LinkedBlockingQueue<>(),
      new NamedThreadFactoryBuilder()
          .setNameFormat("single-pool-%d")
          .build());

  private SingleThreadExecutor() {
  }

  public static SingleThreadExecutor getInstance() {
    return SingletonHolder.instance;
  }

  @Override
  public void execute(Runnable command) {
    executor.execute(command);
  }

  /**
   * The instance is created on the first getInstance call, when the JVM initializes this holder
   * class.
   */
  private static class SingletonHolder {
    private static SingleThreadExecutor instance = new SingleThreadExecutor();
  }
}
