/*
 * Exposes a shared thread pool with two core threads and no practical upper bound. The
 * SynchronousQueue hands each task straight to a thread, creating one when none is idle, and extra
 * threads exit after 60 idle seconds.
 */
package bili;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static TaskExecutor INSTANCE = new TaskExecutor();
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue());
}
