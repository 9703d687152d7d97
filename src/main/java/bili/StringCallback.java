/*
 * Callback that receives a response body as a string in onMessage.
 */
package bili;

public interface StringCallback {
    public void onMessage(String responseBody);
}
