/*
 * Wraps another ThreadFactory and adjusts each thread it creates: a name from a format and shared
 * counter, a daemon flag, a priority and an uncaught-exception handler. Each null setting leaves
 * the delegate's value untouched.
 */
package bili;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory factory;
    public final String nameFormat;
    public final AtomicLong counter;
    public final Boolean daemon;
    public final Integer priority;
    public final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = this.factory.newThread(runnable);
        String nameFormat = this.nameFormat;
        if (nameFormat != null) {
            // getAndIncrement hands out the counter's current value before advancing it, so with
            // "worker-%d" and a counter at 0 the threads are worker-0, worker-1, and so on. A
            // counter shared between factories keeps the numbers unique across them, and
            // Locale.ROOT keeps the digits independent of the device locale.
            Object[] objs = {this.counter.getAndIncrement()};
            thread.setName(String.format(Locale.ROOT, nameFormat, objs));
        }
        Boolean daemon = this.daemon;
        if (daemon != null) {
            thread.setDaemon(daemon.booleanValue());
        }
        if (this.priority != null) {
            thread.setPriority(this.priority.intValue());
        }
        if (this.uncaughtExceptionHandler != null) {
            thread.setUncaughtExceptionHandler(this.uncaughtExceptionHandler);
        }
        return thread;
    }

    public NamedThreadFactory(ThreadFactory threadFactory, String nameFormat, AtomicLong counter, Boolean daemon,
            Integer priority, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.factory = threadFactory;
        this.nameFormat = nameFormat;
        this.counter = counter;
        this.daemon = daemon;
        this.priority = priority;
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;
    }
}
