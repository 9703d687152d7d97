/*
 * Fans one tick out to a fixed array of TickListeners in array order; EMPTY has none, and
 * notifyTick itself never checks the disposed flag.
 */
package bili;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ListenerGroup {
    public static final ListenerGroup EMPTY = new ListenerGroup(new TickListener[0]);
    public final AtomicBoolean disposed = new AtomicBoolean(false);
    public final TickListener[] listeners;

    public ListenerGroup(TickListener[] listeners) {
        this.listeners = listeners;
    }

    public void notifyTick(long elapsedTimeMs) {
        for (TickListener l : listeners) {
            l.onTick(elapsedTimeMs);
        }
    }
}
