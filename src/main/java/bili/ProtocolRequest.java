/*
 * JSON net scene whose parameters are supplied from outside. After decoding, the response's error
 * code is replaced by one merged from the error code and the sub code. RequestBuilder creates
 * instances, requires a cmd or a url, and copies its settings into the new request.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.JsonNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import java.util.Map;

/**
 * Protocol covered net scene.
 */
public class ProtocolRequest extends JsonNetScene {

    private Map<String, Object> requestParams;

    protected ProtocolRequest() {
    }

    public void setRequestParams(Map<String, Object> requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected ProtocolResponse decode(Map<String, String> headers, byte[] data) {
        ProtocolResponse response = super.decode(headers, data);
        // Overwrites the error code with the value getMergedResultCode derives from the error and
        // sub codes, so callers read one code.
        response.setErrorCode(getMergedResultCode(response.getErrorCode(), response.getSubCode()));
        return response;
    }

    public static class RequestBuilder extends BaseRequestBuilder<ProtocolRequest, RequestBuilder> {

        @Override
        public ProtocolRequest build() {
            // Throws only when both are empty; either a cmd or a url alone is enough.
            if (TextUtils.isEmpty(cmd) && TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("Request url and cmd should not be all empty value.");
            }
            ProtocolRequest request = new ProtocolRequest();

            /**
             * Set basic information of request.
             */
            request.setCmd(cmd);
            request.setRequestParams(params);
            request.setProtocolRequestListener(listener);
            request.setRequestUrl(url);
            // A timeout of 0 or 1 is not applied, which leaves the request's own timeout in place.
            if (timeout > 1) {
                request.setTimeout(timeout);
            }

            // Null extra data and null headers are skipped; otherwise each entry is copied one by
            // one.
            if (extraData != null) {
                for (Map.Entry<Object, Object> extraDataEntry : extraData.entrySet()) {
                    request.putExtraData(extraDataEntry.getKey(), extraDataEntry.getValue());
                }
            }

            if (headers != null) {
                for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                    request.addHeader(headerEntry.getKey(), headerEntry.getValue());
                }
            }

            return request;
        }
    }
}
