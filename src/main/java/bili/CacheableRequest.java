/*
 * Contract for a request giving a method code, cache key, cached bytes and a response callback.
 */
package bili;

import java.util.Map;

@Deprecated
public interface CacheableRequest {
    int getMethod();

    void onResponse(int statusCode, Map<String, String> response, byte[] data);

    String getCacheKey();

    byte[] getDataFromCache();
}
