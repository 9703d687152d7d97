package bili;

import com.tencent.bible.net.http.ErrorCodes;
import com.tencent.bible.net.http.HttpRequest;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The transport NetSceneQueue uses when no network is registered: it posts the request's body to
 * the url over HTTP on the calling thread and hands the reply, or the failure code, back to the
 * request.
 */
public class DefaultNetSceneListener implements NetSceneListener {
    private static final String TAG = "DefaultNetSceneListener";
    private static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private static OkHttpClient sharedClient;

    private static synchronized OkHttpClient getClient() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder().followRedirects(true).build();
        }
        return sharedClient;
    }

    @Override
    public void onStart(String url, ProtocolRequest request, boolean useDefaultCookie) {
        request.onEnQuque();
        send(url, request);
    }

    @Override
    public void onEnd(String url, ProtocolRequest request) {
        request.onEnQuque();
        send(url, request);
    }

    private void send(String url, ProtocolRequest request) {
        byte[] body = toBytes(request.doRequest());
        HashMap<String, String> headers = request.getPostHeader();
        String contentType = DEFAULT_CONTENT_TYPE;
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() == null) {
                    continue;
                }
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                } else {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        builder.post(RequestBody.create(MediaType.parse(contentType), body));

        int timeout = request.getTimeout();
        OkHttpClient client = getClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        // A request that may retry is tried again after an I/O failure, up to its retry count.
        int attemptsLeft = request.isCanRetry() ? Math.max(request.getRetryCount(), 0) : 0;
        while (true) {
            request.onRequestStart();
            int statusCode;
            Map<String, String> replyHeaders;
            byte[] replyBody;
            try (Response response = client.newCall(builder.build()).execute()) {
                statusCode = response.code();
                replyHeaders = new HashMap<>();
                for (String name : response.headers().names()) {
                    replyHeaders.put(name, response.header(name));
                }
                ResponseBody responseBody = response.body();
                replyBody = responseBody != null ? responseBody.bytes() : null;
            } catch (IOException e) {
                TLog.e(TAG, "request failed: " + url, e);
                if (attemptsLeft-- > 0) {
                    continue;
                }
                request.onRequestFailed(ErrorCodes.fromThrowable(e), e.getMessage());
                return;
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
