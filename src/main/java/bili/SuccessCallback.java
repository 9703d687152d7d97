/*
 * Callback that receives a typed result through onSuccess and inherits every member of
 * ErrorCallback.
 */
package bili;

public interface SuccessCallback<Result> extends ErrorCallback {
    void onSuccess(Result result);
}
