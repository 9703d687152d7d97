/*
 * Defines a named handler thread at default priority 0.
 */
package bili;

import android.os.HandlerThread;

// 事件分发线程
public final class EventDispatchThread extends HandlerThread {
    public EventDispatchThread() {
        super("IjkEventDispatchThread", 0);
    }
}
