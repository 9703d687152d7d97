// Stand-in for the video player SDK (TVK player), which cannot be had here: its HTTP client, over
// HttpURLConnection. A status outside 2xx is an InvalidResponseCodeException; asynchronous requests
// run on the SDK's thread pool and end in the callback.
package com.tencent.qqlive.tvkplayer.tools.utils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class TVKHttpProcessorFactory {
    private static final TVKHttpProcessorFactory INSTANCE = new TVKHttpProcessorFactory();

    public static TVKHttpProcessorFactory getInstance() {
        return INSTANCE;
    }

    public ITVKHttpProcessor.HttpResponse getSync(String url, Map<String, String> headers, int timeoutMs)
            throws IOException {
        return execute("GET", url, headers, null, timeoutMs);
    }

    public void postAsync(final String url, final Map<String, String> headers, final byte[] body, final int timeoutMs,
            final ITVKHttpProcessor.ITVKHttpCallback callback) {
        TVKThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ITVKHttpProcessor.HttpResponse response = execute("POST", url, headers, body, timeoutMs);
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    private static ITVKHttpProcessor.HttpResponse execute(String method, String url, Map<String, String> headers,
            byte[] body, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ITVKHttpProcessor.InvalidResponseCodeException(code);
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    data.write(buf, 0, n);
                }
            }
            return new ITVKHttpProcessor.HttpResponse(conn.getHeaderFields(), data.toByteArray());
        } finally {
            conn.disconnect();
        }
    }
}
