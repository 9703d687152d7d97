/*
 * Base class that keeps a required Executor, and leaves to subclasses how a message with one int
 * code, one long and one int argument is dispatched.
 */
package bili;

import java.util.concurrent.Executor;

public abstract class ExecutorDispatcher {

    private final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        // A null executor is rejected at construction, so getExecutor never returns null.
        if (executor == null) {
            throw new IllegalStateException("Executor must not be null");
        }
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public abstract void dispatch(int what, long arg1, int arg2);
}
