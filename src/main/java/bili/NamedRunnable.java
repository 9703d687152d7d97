/*
 * Runs a subclass's doWork with the current thread renamed to a name formatted once in the
 * constructor. run puts the old name back in a finally block, so it is restored even when doWork
 * throws.
 */
package bili;

public abstract class NamedRunnable
implements Runnable {
    public final String threadName;

    public NamedRunnable(String format, Object ... args) {
        this.threadName = RegexPatterns.format(format, args);
    }

    public abstract void doWork();

    @Override
    public final void run() {
        String originalName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.threadName);
        try {
            this.doWork();
            return;
        }
        finally {
            Thread.currentThread().setName(originalName);
        }
    }
}
