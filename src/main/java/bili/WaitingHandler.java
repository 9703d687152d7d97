/*
 * Runs a task on this handler's looper thread and blocks the caller until it finishes or about two
 * seconds pass.
 */
package bili;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class WaitingHandler extends Handler {
    private Object lock;

    public WaitingHandler(Looper looper) {
        super(looper);
        this.lock = new Object();
    }

    /**
     * Returns true whenever the post was accepted, even if the wait timed out or was interrupted.
     */
    public synchronized boolean postAndWait(Runnable task) {
        boolean result = false;
        // The array lets the posted task set a flag that the waiting thread reads; both sides
        // touch it only while holding lock.
        final boolean[] done = new boolean[1];
        if (post(new Runnable() {
            @Override
            public void run() {
                task.run();
                synchronized (WaitingHandler.this.lock) {
                    done[0] = true;
                    WaitingHandler.this.lock.notifyAll();
                }
            }
        })) {
            synchronized (this.lock) {
                try {
                    long deadline = SystemClock.uptimeMillis() + 2000;
                    long remaining = 2000;
                    // Recomputes the time left after each wake-up, so a spurious wake-up keeps
                    // waiting until the 2000 ms deadline.
                    while (!done[0] && remaining > 0) {
                        this.lock.wait(remaining);
                        remaining = deadline - SystemClock.uptimeMillis();
                    }
                } catch (InterruptedException e) {
                    TPLogger.error("[Monet]TPMonetHandler", e.toString());
                }
            }
            result = true;
        }
        return result;
    }
}
