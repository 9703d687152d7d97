package bili;

/**
 * Represents the producer side of a {@link DeferredResult}. That is, provides a way to produce
 * a task and control its state.
 */
public class TaskCompletionSource<TResult>
{
    private final DeferredResult<TResult> task;

    /**
     * Each source creates exactly one task, and every setter completes that same task.
     */
    public TaskCompletionSource() {
        this.task = new DeferredResult<>();
    }

    public DeferredResult<TResult> getTask() {
        return task;
    }

    /**
     * Set as cancelled
     */
    public void cancel() {
        // Throws instead of ignoring the call when the task already has a result, error or
        // cancellation.
        if (!trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    /**
     * Sets the error to be attached to this task. Attempts to set the error on a task that already has a
     * result, error, or cancellation will throw an exception.
     */
    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    /**
     * Sets the result of this task. Attempts to set the result on a task that already has a result,
     * error, or cancellation will throw an exception.
     */
    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    /**
     * Transitions this task to the cancelled state if it wasn't already in a completed state.
     *
     * @return {@code true} if the operation was successful, {@code false} if the task was already
     * completed.
     */
    public boolean trySetCancelled() {
        // These try methods are the non-throwing forms; once the task is completed, each returns
        // false.
        return task.trySetCancelled();
    }

    /**
     * Transitions this task to the error state if it wasn't already in a completed state.
     *
     * @return {@code true} if the operation was successful, {@code false} if the task was already
     * completed.
     */
    public boolean trySetException(Exception e) {
        // The exception is recorded on the task through trySetError.
        return task.trySetError(e);
    }

    /**
     * Transitions this task to the completed successfully state if it wasn't already in a completed
     * state.
     *
     * @return {@code true} if the operation was successful, {@code false} if the task was already
     * completed.
     */
    public boolean trySetResult(TResult result) {
        return task.trySetResult(result);
    }

}
