/*
 * A one-shot asynchronous result that completes at most once, as a value, an error or a
 * cancellation, with one lock guarding its state. callOn and callImmediate run a Callable on an
 * executor and complete a TaskCompletionSource, whose task they return. Continuations registered
 * before completion are queued and run by whichever trySet* call completes the task. Those
 * registered afterwards are scheduled at once. If nobody reads a faulted task's error through
 * getError, a guard object is created so the error can reach a global handler.
 */
package bili;

import bolts.ExecutorException;
import bolts.UnobservedTaskException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * State changes only through the trySet* methods; once completed is true, every later trySet*
 * returns false and changes nothing.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class DeferredResult<TResult> {

    /**
     * Receives faulted {@link DeferredResult}s whose error has not been read.
     */
    public interface UnobservedExceptionHandler {
        /**
         * Called for a faulted {@link DeferredResult} whose error was not observed.
         *
         * @param t         The task with an exception that was not observed by any code.
         * @param e The wrapped exception from the task.
         */
        void onUnobservedException(DeferredResult<?> t, UnobservedTaskException e);
    }

    // Shared executors. callImmediate, continueWith and continueWithTask use immediateExecutor by
    // default.
    public static final ExecutorService backgroundExecutor = ExecutorsFactory.background();
    private static final Executor immediateExecutor = ExecutorsFactory.immediate();
    public static final Executor uiExecutor = ThreadPools.uiThread();

    // volatile, so a handler set on one thread is seen by trySetError on another without taking a
    // lock.
    private static volatile UnobservedExceptionHandler unobservedExceptionHandler;

    // Instances completed at class load: each constructor calls trySet* before any continuation
    // can be registered.
    private static DeferredResult<?> nullResult = new DeferredResult<Object>(null);
    private static DeferredResult<Boolean> trueResult = new DeferredResult<Boolean>(Boolean.TRUE);
    private static DeferredResult<Boolean> falseResult = new DeferredResult<Boolean>(Boolean.FALSE);
    @SuppressWarnings("unchecked")
    private static DeferredResult<?> cancelledResult = new DeferredResult(true);

    // One monitor guards every field below and receives notifyAll on completion.
    private final Object lock = new Object();
    private boolean completed;
    private boolean cancelled;
    private TResult result;
    private Exception error;
    private boolean errorObserved;
    // Pending callbacks, set to null once they have run. The continueWith*On methods check
    // isCompleted under the same lock before adding, so nothing is added after the list becomes
    // null.
    private List<Continuation<TResult, Void>> continuations = new ArrayList<Continuation<TResult, Void>>();
    // Created only when an error completes the task unread and a handler is set; cleared the first
    // time getError returns that error.
    private UnobservedTaskGuard unobservedErrorNotifier;

    // Starts incomplete; only the trySet* methods complete it.
    DeferredResult() {
    }

    private DeferredResult(TResult result) {
        trySetResult(result);
    }

    // Passing false builds a task completed with a null result.
    private  DeferredResult(boolean cancelled) {
        if (cancelled) {
            trySetCancelled();
        } else {
            trySetResult(null);
        }
    }

    public static <TResult> DeferredResult<TResult> callImmediate(final Callable<TResult> callable) {
        return callOnExecutor(callable, immediateExecutor, null);
    }

    public static <TResult> DeferredResult<TResult> callOn(final Callable<TResult> callable, Executor executor) {
        return callOnExecutor(callable, executor, null);
    }

    // The token is checked when the runnable starts, not when it is queued, so a cancel requested
    // after the callable has begun does not stop it. A CancellationException from the callable
    // ends the task as cancelled; any other exception faults it.
    public static <TResult> DeferredResult<TResult> callOnExecutor(final Callable<TResult> callable,
                                                                   Executor executor, final CancellationToken2 token) {
        final TaskCompletionSource tcs = new TaskCompletionSource();
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (token != null && token.isCancellationRequested()) {
                        tcs.cancel();
                        return;
                    }
                    try {
                        tcs.setResult(callable.call());
                    } catch (CancellationException e) {
                        tcs.cancel();
                    } catch (Exception e) {
                        tcs.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            // If execute throws because the executor refuses the runnable, the task faults at once
            // with the cause wrapped in ExecutorException.
            tcs.setException(new ExecutorException(e));
        }
        return tcs.getTask();
    }

    //region then

    private static <TContinuationResult, TResult> void completeWithTask(
                                                                        final TaskCompletionSource<TContinuationResult> tcs,
                                                                        final Continuation<TResult, DeferredResult<TContinuationResult>> continuation,
                                                                        final DeferredResult<TResult> task, Executor executor, final CancellationToken2 token) {
        // The continuation returns another task, and tcs copies that task's outcome once it
        // completes. Example: if the returned task later faults with e, tcs faults with e. If the
        // continuation returns null, tcs completes with a null result.
        try {
            executor.execute(new Runnable() {
                @SuppressWarnings({"CaughtExceptionImmediatelyRethrown"})
                @Override
                public void run() {
                    if (token != null && token.isCancellationRequested()) {
                        tcs.cancel();
                        return;
                    }
                    try {
                        DeferredResult<TContinuationResult> continuationResult = continuation.continueWith(task);
                        if (continuationResult == null) {
                            tcs.setResult(null);
                        } else {
                            continuationResult.continueWith(new Continuation<TContinuationResult, Void>() {
                                @Override
                                public Void continueWith(DeferredResult<TContinuationResult> task) {
                                    // The token is checked again because the inner task may
                                    // complete well after the first check.
                                    if (token != null && token.isCancellationRequested()) {
                                        tcs.cancel();
                                        return null;
                                    }
                                    if (task.isCancelled()) {
                                        tcs.cancel();
                                    } else if (task.isFaulted()) {
                                        tcs.setException(task.getError());
                                    } else {
                                        tcs.setResult(task.getResult());
                                    }
                                    return null;
                                }
                            });
                        }
                    } catch (CancellationException e) {
                        tcs.cancel();
                    } catch (Exception e) {
                        tcs.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.setException(new ExecutorException(e));
        }
    }

    private static <TContinuationResult, TResult> void completeWithResult(
                                                                          final TaskCompletionSource<TContinuationResult> tcs,
                                                                          final Continuation<TResult, TContinuationResult> continuation,
                                                                          final DeferredResult<TResult> task, Executor executor, final CancellationToken2 token) {
        // Scheduled the same way as completeWithTask, but the continuation's return value becomes
        // tcs's result directly.
        try {
            executor.execute(new Runnable() {
                @SuppressWarnings({"CaughtExceptionImmediatelyRethrown"})
                @Override
                public void run() {
                    if (token != null && token.isCancellationRequested()) {
                        tcs.cancel();
                        return;
                    }
                    try {
                        tcs.setResult(continuation.continueWith(task));
                    } catch (CancellationException e) {
                        tcs.cancel();
                    } catch (Exception e) {
                        tcs.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.setException(new ExecutorException(e));
        }
    }

    public static UnobservedExceptionHandler getUnobservedExceptionHandler() {
        return unobservedExceptionHandler;
    }

    public static void setUnobservedExceptionHandler(UnobservedExceptionHandler eh) {
        unobservedExceptionHandler = eh;
    }

    // Runs with the lock held, so callbacks execute on the completing thread before trySet*
    // returns. Checked exceptions are rethrown as RuntimeException and leave trySet* after
    // completed has been set.
    private void runContinuations() {
        synchronized (lock) {
            for (Continuation<TResult, Void> continuation : continuations) {
                try {
                    continuation.continueWith(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            continuations = null;
        }
    }

    /**
     * Makes a fluent chain calling {@link #continueWithOn(Continuation, Executor, CancellationToken2)}.
     *
     * @param continuation A function that will be called when the Task completes.
     * @return A task that contains the continuation.
     */
    public <TContinuationResult> DeferredResult<TContinuationResult> continueWith(
                                                                                 Continuation<TResult, TContinuationResult> continuation) {
        // Runs the continuation through immediateExecutor with no token.
        return continueWithOn(continuation, immediateExecutor, null);
    }

    /**
     * Makes a fluent chain with a continuation that would be executed when the Task completes successfully,
     * faults, or is cancelled.
     *
     * @param continuation A function that will be called when the Task completes.
     * @return A task that contains the continuation.
     */
    public <TContinuationResult> DeferredResult<TContinuationResult> continueWithOn(
                                                                                    final Continuation<TResult, TContinuationResult> continuation,
                                                                                    final Executor executor, final CancellationToken2 token) {
        final TaskCompletionSource tcs = new TaskCompletionSource<>();
        boolean completed;
        // The check and the registration share one lock hold, so completion can't happen between
        // them. Otherwise a callback could be added after runContinuations finished and would
        // never run.
        synchronized (lock) {
            completed = isCompleted();
            if (!completed) {
                continuations.add(new Continuation<TResult, Void>() {
                    @Override
                    public Void continueWith(DeferredResult<TResult> task) {
                        completeWithResult(tcs, continuation, task, executor, token);
                        return null;
                    }
                });
            }
        }
        // When the task is already complete, the continuation is scheduled here, outside the lock.
        if (completed) {
            completeWithResult(tcs, continuation, this, executor, token);
        }
        return tcs.getTask();
    }

    /**
     * Makes a fluent chain with {@link #continueWithTaskOn(Continuation, Executor, CancellationToken2)}.
     *
     * @param continuation A function that will be called when the Task completes.
     * @return A task that contains the continuation.
     */
    public <TContinuationResult> DeferredResult<TContinuationResult> continueWithTask(
                                                                                      Continuation<TResult, DeferredResult<TContinuationResult>> continuation) {
        return continueWithTaskOn(continuation, immediateExecutor, null);
    }

    /**
     * Makes a fluent chain with a continuation that would be executed when the Task completes
     * successfully, faults, or is cancelled and that returns a {@link DeferredResult}.
     *
     * @param continuation A function that will be called when the Task completes.
     * @return A task that contains the continuation.
     */
    public <TContinuationResult> DeferredResult<TContinuationResult> continueWithTaskOn(
                                                                                        final Continuation<TResult, DeferredResult<TContinuationResult>> continuation,
                                                                                        final Executor executor, final CancellationToken2 token) {
        // Same register-or-run logic as continueWithOn, wired to completeWithTask.
        final TaskCompletionSource tcs = new TaskCompletionSource<>();
        boolean completed;
        synchronized (lock) {
            completed = isCompleted();
            if (!completed) {
                continuations.add(new Continuation<TResult, Void>() {
                    @Override
                    public Void continueWith(DeferredResult<TResult> task) {
                        completeWithTask(tcs, continuation, task, executor, token);
                        return null;
                    }
                });
            }
        }
        if (completed) {
            completeWithTask(tcs, continuation, this, executor, token);
        }
        return tcs.getTask();
    }

    // Reading a non-null error marks it observed and clears the guard, so no unobserved report is
    // raised for it later.
    public Exception getError() {
        synchronized (lock) {
            if (error != null) {
                errorObserved = true;
                if (unobservedErrorNotifier != null) {
                    unobservedErrorNotifier.clear();
                    unobservedErrorNotifier = null;
                }
            }
            return error;
        }
    }

    //endregion

    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    public boolean isCompleted() {
        synchronized (lock) {
            return completed;
        }
    }

    public boolean isFaulted() {
        synchronized (lock) {
            // This goes through getError, so checking isFaulted also counts as observing the
            // error.
            return getError() != null;
        }
    }

    boolean trySetCancelled() {
        synchronized (lock) {
            if (completed) {
                return false;
            }
            // completed is set before continuations run, so they see isCompleted true, and any
            // nested trySet* returns false.
            completed = true;
            cancelled = true;
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    boolean trySetError(Exception error) {
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            this.error = error;
            // Continuations run before the observed check. If one calls getError or isFaulted,
            // errorObserved turns true and no guard is made. Example: a continuation that reads
            // only getResult leaves the error unread, so a guard is created when a handler is set.
            errorObserved = false;
            lock.notifyAll();
            runContinuations();
            if (!errorObserved && getUnobservedExceptionHandler() != null) {
                unobservedErrorNotifier = new UnobservedTaskGuard(this);
            }
            return true;
        }
    }

    boolean trySetResult(TResult result) {
        synchronized (lock) {
            // When several trySet* calls race, the first to take the lock wins; the rest return
            // false here.
            if (completed) {
                return false;
            }
            completed = true;
            this.result = result;
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

}
