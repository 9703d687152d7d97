/*
 * Adapts a ProtocolRequest into an HttpRequest. At construction it copies the request's body
 * bytes, its timeout, and each POST header whose key is not empty.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.base.ProtocolRequest;

import java.util.Map;

/*
 * Wrapper class of {@link ProtocolRequest}.
 */
public class RequestWrapper extends HttpRequest {
    /*
     * the actual request.
     */
    ProtocolRequest request;

    /*
     * Constructor of {@link RequestWrapper}.
     */
    public RequestWrapper(ProtocolRequest request) {
        this.request = request;
        // doRequest is invoked once, here, and its result must be a byte array, or the cast throws
        // ClassCastException.
        setBody(new ByteArrayBody((byte[]) request.doRequest()));
        setTimeout(request.getTimeout());
        Map<?, ?> map = request.getPostHeader();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = (String) entry.getKey();
                // Entries with a null or empty key are skipped; each value is cast to String as it
                // is.
                if (!TextUtils.isEmpty(key)) {
                    addHeader(key, (String) entry.getValue());
                }
            }
        }
    }
}
