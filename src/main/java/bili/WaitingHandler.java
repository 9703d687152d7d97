package bili;

import android.os.Handler;
import android.os.Looper;

public class WaitingHandler extends Handler {
    private Object lock;

    public WaitingHandler(Looper looper) {
        super(looper);
        this.lock = new Object();
    }

    /**
     * Blocks the caller for at most 2000 ms. Returns true whenever posting succeeds, even after a
     * timeout or interrupt, and false only if posting fails.
     */
    public synchronized boolean postAndWait(Runnable task) {
        boolean result = false;
        if (post(new Runnable() {
            @Override
            public void run() {
                task.run();
                synchronized (WaitingHandler.this.lock) {
                    WaitingHandler.this.lock.notifyAll();
                }
            }
        })) {
            synchronized (this.lock) {
                try {
                    this.lock.wait(2000);
                } catch (InterruptedException e) {
                    TPLogger.error("[Monet]TPMonetHandler", e.toString());
                }
            }
            result = true;
        }
        return result;
    }
}
