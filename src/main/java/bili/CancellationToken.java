/*
 * Holds a cancellation flag, a closed flag and a listener list, all guarded by the one lock
 * object. Once the token is closed, reading the cancellation state throws IllegalStateException.
 */
package bili;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CancellationToken implements Closeable {

    public final Object lock = new Object();
    public final List<ew4> listeners = new ArrayList<>();

    public boolean cancelRequested;
    public boolean closed;

    public CancellationToken() {
        ht4.b();
    }

    /**
     * Whether cancellation has been requested.
     * Throws IllegalStateException if this token has already been closed.
     */
    public boolean isCancelled() {
        synchronized (lock) {
            // The closed check and the flag read happen under one lock, so both see the same
            // state.
            throwIfClosed();
            return cancelRequested;
        }
    }

    /**
     * Reads closed without locking; its only caller here, isCancelled, already holds lock.
     */
    public final void throwIfClosed() {
        if (closed) {
            throw new IllegalStateException("Object already closed");
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            // no need to close an already closed token
            if (closed) {
                return;
            }

            Iterator<ew4> iterator = listeners.iterator();
            if (iterator.hasNext()) {
                iterator.next().getClass();
                throw null;
            }
            listeners.clear();
            // From here on isCancelled throws, and so does toString, since it calls isCancelled.
            closed = true;
        }
    }

    @Override
    public String toString() {
        // Goes through isCancelled, so formatting a closed token throws IllegalStateException
        // instead of returning text.
        return String.format(
                Locale.US,
                "%s@%s[cancellationRequested=%s]",
                CancellationToken.class.getName(),
                Integer.toHexString(hashCode()),
                Boolean.toString(isCancelled()));
    }

}
