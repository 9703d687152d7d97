package bili;

import com.tencent.bible.net.http.ErrorCodes;
import com.tencent.bible.net.http.HttpClient;
import com.tencent.bible.net.http.HttpRequest;
import com.tencent.bible.net.http.HttpUtil;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okio.Okio;

/**
 * The transport NetSceneQueue uses when no network is registered: it posts the request's body to
 * the url through the app's HTTP client (OkHttpAgent) on the calling thread and hands the reply,
 * or the failure code, back to the request.
 */
public class DefaultNetSceneListener implements NetSceneListener {
    private static final String TAG = "DefaultNetSceneListener";
    private static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";

    @Override
    public void onStart(String url, ProtocolRequest request, boolean useDefaultCookie) {
        request.onEnQuque();
        send(url, request, useDefaultCookie);
    }

    @Override
    public void onEnd(String url, ProtocolRequest request) {
        request.onEnQuque();
        send(url, request, true);
    }

    private void send(String url, ProtocolRequest request, boolean useDefaultCookie) {
        byte[] body = toBytes(request.doRequest());
        HashMap<String, String> headers = new HashMap<>();
        String contentType = DEFAULT_CONTENT_TYPE;
        HashMap<String, String> postHeader = request.getPostHeader();
        if (postHeader != null) {
            for (Map.Entry<String, String> header : postHeader.entrySet()) {
                if (header.getValue() == null) {
                    continue;
                }
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
                headers.put(header.getKey(), header.getValue());
            }
        }

        // The request's timeout bounds connecting, sending and reading alike.
        NetworkConfig config = new NetworkConfig();
        config.connectTimeout = request.getTimeout();
        config.readTimeout = request.getTimeout();
        config.writeTimeout = request.getTimeout();
        HttpClient client = new OkHttpAgent(GlobalRegistry.getContext(), config);
        HttpUtil.RequestOptions options = new HttpUtil.RequestOptions();
        // A request that carries its own Cookie header gets no stored cookies.
        options.useCookies = useDefaultCookie;

        // A request that may retry is tried again after an I/O failure, up to its retry count.
        int attemptsLeft = request.isCanRetry() ? Math.max(request.getRetryCount(), 0) : 0;
        while (true) {
            request.onRequestStart();
            int statusCode;
            Map<String, String> replyHeaders;
            byte[] replyBody;
            WebResource response = null;
            try {
                response = client.execute(client.createPostRequest(GlobalRegistry.getContext(), url,
                        new ByteArrayBody(body, contentType), headers, options));
                statusCode = response.getStatusCode();
                replyHeaders = response.getHeaders();
                InputStream in = response.openStream();
                replyBody = in != null ? Okio.buffer(Okio.source(in)).readByteArray() : null;
            } catch (IOException e) {
                TLog.e(TAG, "request failed: " + url, e);
                if (attemptsLeft-- > 0) {
                    continue;
                }
                request.onRequestFailed(ErrorCodes.fromThrowable(e), e.getMessage());
                return;
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            if (statusCode < 200 || statusCode >= 300) {
                request.onRequestFailed(ErrorCodes.toErrorCode(new HttpRequest.StatusCodeResult(statusCode)), "HTTP " + statusCode);
                return;
            }
            request.onRequestSuccess(replyBody != null ? replyBody.length : 0, replyHeaders, replyBody);
            return;
        }
    }

    private static byte[] toBytes(Object data) {
        if (data instanceof byte[]) {
            return (byte[]) data;
        }
        if (data instanceof String) {
            return ((String) data).getBytes(Charset.forName("UTF-8"));
        }
        return new byte[0];
    }
}
