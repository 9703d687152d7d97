/*
 * Interface whose single method turns a DeferredResult into another result and may throw.
 */
package bili;

public interface Continuation<TTaskResult, TContinuationResult> {

    TContinuationResult continueWith(DeferredResult<TTaskResult> result) throws Exception;
}
