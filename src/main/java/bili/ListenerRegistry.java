/*
 * Keeps ConnectionListeners in insertion order without duplicates; removal is synchronized on the
 * registry.
 */
package bili;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ListenerRegistry {
    public final Set<ConnectionListener> listeners = new LinkedHashSet();

    public synchronized void removeListener(ConnectionListener connectionListener) {
        this.listeners.remove(connectionListener);
    }

}
