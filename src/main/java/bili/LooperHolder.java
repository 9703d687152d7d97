package bili;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * A looper of its own thread for the device information work, started by init and kept for the
 * life of the process.
 */
public final class LooperHolder {
    private static volatile HandlerThread thread;

    private LooperHolder() {
    }

    public static void init() {
        if (thread == null) {
            synchronized (LooperHolder.class) {
                if (thread == null) {
                    HandlerThread t = new HandlerThread("device-info");
                    t.start();
                    thread = t;
                }
            }
        }
    }

    /** The looper, starting its thread first if init has not run. */
    public static Looper get() {
        init();
        return thread.getLooper();
    }
}
