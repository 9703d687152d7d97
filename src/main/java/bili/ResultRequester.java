/*
 * Generic request that takes a raw Map and a RouterCallback and returns T.
 */
package bili;

import java.util.Map;

public interface ResultRequester {

    <T> T request(Map originPath, RouterCallback<T> t);
}
