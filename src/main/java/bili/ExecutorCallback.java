/*
 * Pairs a required executor, which callers can read back, with an abstract onResult hook that
 * subclasses implement. A null executor fails construction with IllegalStateException.
 */
package bili;

import java.util.concurrent.Executor;

public abstract class ExecutorCallback {
    private final Executor executor;

    public ExecutorCallback(Executor executor) {
        if (executor == null) {
            throw new IllegalStateException("Executor must not be null");
        }
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public abstract void onResult(int code, long entity, int expire);
}
