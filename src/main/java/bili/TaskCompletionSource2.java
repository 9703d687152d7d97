/*
 * Owns a Task2 and completes it with an exception at most once, waking waiting threads and running
 * continuations.
 */
package bili;

public class TaskCompletionSource2<TResult> {
    public final Task2<TResult> task;

    public TaskCompletionSource2() {
        this.task = new Task2<>();
    }

    public boolean trySetException(Exception exception) {
        Task2<?> task2 = this.task;
        // The completed check and the writes share the task's lock, so among racing completions
        // only the first succeeds and later calls return false.
        synchronized (task2.lock) {
            if (task2.completed) {
                return false;
            }
            task2.completed = true;
            task2.error = exception;
            task2.cancelled = false;
            task2.lock.notifyAll();
            // Continuations run while the lock is still held, after any waiting threads have been
            // woken.
            task2.runContinuations();
            return true;
        }
    }
}
