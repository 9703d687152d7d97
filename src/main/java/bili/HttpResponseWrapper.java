/*
 * Adapts an OkHttp Response to the WebResource interface, exposing its body stream, MIME type,
 * length, content-type string, status code and headers. The body is taken once in the constructor,
 * and each body-based accessor falls back to a null stream, a null MIME type, a length of 0 or an
 * empty encoding when the response has no body. close releases only the body, not the response
 * object.
 */
package bili;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponseWrapper extends WebResource<Response> {
    private Response response;
    private ResponseBody body;

    public HttpResponseWrapper(Response response) {
        super(response);
        this.response = response;
        this.body = response.body();
    }

    @Override
    public InputStream openStream() throws IOException {
        if (body != null) {
            return body.byteStream();
        }
        return null;
    }

    @Override
    public void close() {
        if (body != null) {
            body.close();
        }
    }

    @Override
    public String getMimeType() {
        if (body != null) {
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                // Drops parameters such as charset, so "text/html; charset=utf-8" yields
                // "text/html".
                return mediaType.type() + "/" + mediaType.subtype();
            }
        }
        return null;
    }

    @Override
    public long getContentLength() {
        if (body != null) {
            // OkHttp reports -1 when the length is unknown, which differs from the 0 returned when
            // there is no body at all.
            return body.contentLength();
        }
        return 0;
    }

    @Override
    public String getEncoding() {
        if (body != null) {
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                // Returns the whole media type including its parameters, for example "text/html;
                // charset=utf-8", not just the charset name.
                return mediaType.toString();
            }
        }
        return "";
    }

    @Override
    public int getStatusCode() {
        return response.code();
    }

    @Override
    public String getHeader(String name) {
        return response.header(name);
    }

    @Override
    public Map<String, String> getHeaders() {
        Headers headers = response.headers();
        HashMap<String, String> responseHeaders = new HashMap<String, String>();
        for (String key : headers.names()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            List<String> values = headers.values(key);
            if (values == null || values.size() <= 0) {
                continue;
            }
            // Keeps only the first value of a repeated header, so later values of a multi-valued
            // header are not returned.
            responseHeaders.put(key, values.get(0));
        }
        return responseHeaders;
    }
}
