// Stand-in for the request queue of the game-download SDK (com.tencent.mna.ztsdk), which is not
// available here. Each request is a plain GET on a background thread; its status and body go to
// the request's listener.
package com.tencent.mna.ztsdk.cipher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void requestBy(final BaseRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        body = out.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                request.getListener().onResponse(code, body);
            }
        });
    }
}
