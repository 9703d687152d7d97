/*
 * Declares a callback that takes a finished Task2 and produces a follow-on result.
 */
package bili;

public interface TaskContinuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task2<TTaskResult> task);
}
