/*
 * A Closeable that, under one lock, unregisters itself from its CloseableRegistry owner on its
 * first close and drops its references; runAndClose runs the stored action and then closes.
 */
package bili;

import java.io.Closeable;

public class ManagedCloseable implements Closeable {
    private CloseableRegistry owner;
    private Runnable onCloseAction;
    private final Object lock = new Object();
    private boolean closed;

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("Object already closed");
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            // Repeated close calls return here, so the owner's unregister runs only once.
            if (closed) { return; }
            closed = true;
            owner.unregister(this);
            owner = null;
            onCloseAction = null;
        }
    }

    void runAndClose() {
        synchronized (lock) {
            checkNotClosed();
            onCloseAction.run();
            close();
        }
    }
}
