/*
 * Declares a callback that receives an integer error code and message.
 */
package bili;

public interface ErrorCallback<Result> {
    void onError(int errorCode, String msg);
}
