/*
 * Wraps a Source2 so that reads and closes run under a TimeoutControl. A read enters the timeout
 * before delegating, and both operations exit it in finally. An IOException becomes the control's
 * timeout exception when exit() reports that the timeout fired. Checked exceptions are rethrown
 * unchecked through sneakyThrow.
 */
package bili;

import java.io.IOException;

public class AsyncTimeoutSource implements Source2 {
    public final TimeoutControl timeout;
    public final Source2 delegate;

    public AsyncTimeoutSource(TimeoutControl timeout, Source2 delegate) {
        this.timeout = timeout;
        this.delegate = delegate;
    }

    @Override
    public long read(Buffer2 sink, long byteCount) {
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            long result = delegate.read(sink, byteCount);
            // Set only after the delegate returns normally, so the exit(boolean) call in finally
            // can tell success from failure.
            throwOnTimeout = true;
            return result;
        } catch (Exception e) {
            // An I/O failure after the timeout fired is reported as a timeout.
            if (e instanceof IOException && timeout.exit()) {
                throw sneakyThrow(timeout.newTimeoutException((IOException) e));
            }
            throw sneakyThrow(e);
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override
    public void close() {
        boolean throwOnTimeout = false;
        try {
            delegate.close();
            throwOnTimeout = true;
        } catch (Exception e) {
            if (e instanceof IOException && timeout.exit()) {
                throw sneakyThrow(timeout.newTimeoutException((IOException) e));
            }
            throw sneakyThrow(e);
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override
    public TimeoutBase timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return "AsyncTimeout.source(" + delegate + ")";
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged, checked or not. The
        // declared RuntimeException return only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
