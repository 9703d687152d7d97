/*
 * Lets a thread block until an image load ends. The loader callbacks onResourceReady and
 * onLoadFailed, and also cancel, set an outcome flag under this object's lock and wake any
 * waiters. get and get(timeout) wait on that same lock in doGet until one of the three flags is
 * set, then return the resource or throw to match the outcome. Width and height are fixed at
 * construction and reported through getSize. Waiting and waking go through a Waiter object, which
 * the package-private constructor can replace.
 */
package bili;

import android.graphics.drawable.Drawable;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<R> implements ResultFuture<R>, RequestListener<R> {
    /**
     * Routes wait and notifyAll through an object so that another Waiter can be passed in. Callers
     * must already hold the lock's monitor, as the synchronized callers here do.
     */
    @VisibleForTesting
    static class Waiter {
        void notifyAll(Object lock) {
            lock.notifyAll();
        }
        void wait(Object lock, long timeoutMs) throws InterruptedException {
            lock.wait(timeoutMs);
        }
    }

    private static final Waiter DEFAULT_WAITER;

    @GuardedBy("this")
    @Nullable
    private Request3 request;
    private final int width;
    private final int height;
    /**
     * When true, a get made before the load is done must run on a background thread. The public
     * constructor always sets this to true.
     */
    private final boolean assertOnBackgroundThread;

    @GuardedBy("this")
    private boolean cancelled;

    @GuardedBy("this")
    private boolean resultReceived;

    @GuardedBy("this")
    private boolean loadFailed;

    @Nullable
    @GuardedBy("this")
    private R resource;

    @GuardedBy("this")
    @Nullable
    private GlideException exception;
    private final Waiter waiter;

    static {
        DEFAULT_WAITER = new Waiter();
    }

    public RequestFuture(int width, int height) {
        this(width, height, true, DEFAULT_WAITER);
    }

    /**
     * A null timeout waits with no limit, since wait(lock, 0) waits until notified. A positive
     * timeout waits in a loop. Zero or a negative value does not wait at all: it reports the
     * current state and throws TimeoutException if nothing has finished.
     */
    private synchronized R doGet(Long timeoutMs) throws ExecutionException, InterruptedException, TimeoutException {
        R r;
        // The thread check runs only while unfinished, so an already finished result can be read
        // from any thread.
        if (this.assertOnBackgroundThread && !isDone()) {
            ConcurrentQueues.assertBackgroundThread();
        }
        // Before waiting, cancellation is checked first, then failure, then a result. After
        // waiting, the order of the first two is reversed.
        if (this.cancelled) {
            throw new CancellationException();
        } else if (this.loadFailed) {
            throw new ExecutionException(this.exception);
        } else if (this.resultReceived) {
            r = this.resource;
        } else {
            if (timeoutMs == null) {
                // This is a single wait that returns after the first notifyAll; the flag checks
                // below then decide the outcome.
                this.waiter.wait(this, 0L);
            } else if (timeoutMs.longValue() > 0) {
                long currentTimeMillis = System.currentTimeMillis();
                // Example: a 500 ms timeout starting at time 1000 gives an end of 1500. If woken
                // early at 1200, the loop waits only the remaining 300 ms.
                long endTimeMillis = timeoutMs.longValue() + currentTimeMillis;
                while (!isDone() && currentTimeMillis < endTimeMillis) {
                    this.waiter.wait(this, endTimeMillis - currentTimeMillis);
                    currentTimeMillis = System.currentTimeMillis();
                }
            }
            // Thread.interrupted() also clears the interrupt flag, and it is checked before any
            // outcome.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            } else if (this.loadFailed) {
                throw new ExecutionException(this.exception);
            } else if (this.cancelled) {
                throw new CancellationException();
            } else if (this.resultReceived) {
                r = this.resource;
            } else {
                throw new TimeoutException();
            }
        }
        return r;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        Request3 request3;
        synchronized (this) {
            // Once a result, failure or earlier cancel has been recorded, cancel changes nothing
            // and returns false.
            if (isDone()) {
                return false;
            }
            this.cancelled = true;
            this.waiter.notifyAll(this);
            request3 = null;
            // The request is taken and its field set to null only when interrupting is allowed, so
            // getRequest returns null afterwards.
            if (mayInterruptIfRunning) {
                request3 = this.request;
                this.request = null;
            }
        }
        // The request is cleared outside the lock.
        if (request3 != null) {
            request3.clear();
        }
        return true;
    }

    @Override
    public void getSize(@NonNull SizeChangeListener cb) {
        // Reports the fixed size at once and keeps no reference to the listener, which is why
        // removeCallback has nothing to undo.
        cb.onSizeChanged(this.width, this.height);
    }

    @Override
    public synchronized boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        boolean bool = false;
        synchronized (this) {
            if (this.cancelled || this.resultReceived || this.loadFailed) {
                bool = true;
            }
        }
        return bool;
    }

    @Override
    public synchronized boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<R> target, boolean isFirstResource) {
        // A null exception is stored as is, so get then throws an ExecutionException with a null
        // cause.
        this.loadFailed = true;
        this.exception = exception;
        this.waiter.notifyAll(this);
        return false;
    }

    @Override
    public synchronized boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        // A null resource is still a result: get returns null rather than waiting again.
        this.resultReceived = true;
        this.resource = resource;
        this.waiter.notifyAll(this);
        return false;
    }

    @Override
    public synchronized void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public synchronized void onTransition(@NonNull R resource, @Nullable Transition<? super R> transition) {
    }

    @Override
    public R get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // get() does not declare TimeoutException, so one raised by the unlimited wait is
            // rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }

    @Override
    @Nullable
    public synchronized Request3 getRequest() {
        return this.request;
    }

    RequestFuture(int width, int height, boolean assertOnBackgroundThread, Waiter waiter) {
        this.width = width;
        this.height = height;
        this.assertOnBackgroundThread = assertOnBackgroundThread;
        this.waiter = waiter;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public synchronized void setRequest(@Nullable Request3 request) {
        this.request = request;
    }

    @Override
    public void onStop() {
    }

    @Override
    public R get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is converted to milliseconds, so 2 seconds becomes 2000. 500 microseconds
        // becomes 0, which skips waiting and throws TimeoutException if the load is not done.
        return doGet(Long.valueOf(unit.toMillis(timeout)));
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void removeCallback(@NonNull SizeChangeListener cb) {
    }
}
