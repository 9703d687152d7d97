/*
 * Tasks submitted while one is running go into a lazily created queue. They run in drainQueue
 * before mRunning is cleared, so a task queued during the drain is also run in that same pass, not
 * nested. A task's exception is logged at SEVERE and swallowed, and the following tasks still run.
 * There is no locking around mRunning or mQueue. A null task makes checkNotNull throw a
 * NullPointerException.
 */
package bili;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs tasks on the calling thread. A task submitted while another one is running
 * is queued and run, in submission order, once the running task has returned.
 */
public class SerialExecutor implements Executor {
    public static final Logger logger = Logger.getLogger(SerialExecutor.class.getName());
    public ArrayDeque<Runnable> mQueue;
    public boolean mRunning;

    @Override
    public void execute(Runnable run) {
        com.google.common.base.Preconditions.checkNotNull(run, "'task' must not be null.");
        if (!mRunning) {
            mRunning = true;
            try {
                run.run();
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Exception while executing runnable " + run, t);
            } finally {
                if (mQueue != null) {
                    drainQueue();
                }
                mRunning = false;
            }
        } else {
            if (mQueue == null) {
                mQueue = new ArrayDeque<>(4);
            }
            mQueue.add(run);
        }
    }

    /**
     * Polls until the queue is empty and assumes mQueue is non-null, which execute checks before
     * calling.
     */
    public final void drainQueue() {
        for (;;) {
            Runnable r = mQueue.poll();
            if (r != null) {
                try {
                    r.run();
                } catch (Throwable t) {
                    logger.log(Level.SEVERE, "Exception while executing runnable " + r, t);
                }
            } else {
                break;
            }
        }
    }

}
