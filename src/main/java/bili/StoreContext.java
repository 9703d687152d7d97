/*
 * Contract for creating a CacheRequest from a listener and body, plus setting a callback.
 */
package bili;

public interface StoreContext {

    CacheRequest createRequest(TransferListener2 threadPool, String requestBody);

    void setCallback(CacheCallback ICacheCallback);

}
