package com.tencent.bible.zhiyun.sdk;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * The report channel's HTTP: one request, answered by its status code (-1 when it could not be
 * made), directly or through a proxy.
 */
public class Http {

    /** How reports reach the server: not decided yet, directly, or through the device's proxy. */
    public enum HttpProxyMode {
        NeverTry,
        Direct,
        ViaProxy
    }

    /** A proxy address; DEFAULT stands for the device's configured HTTP proxy. */
    public static class ProxyInfo {
        public static final ProxyInfo DEFAULT = new ProxyInfo(null, -1);

        public final String host;
        public final int port;

        public ProxyInfo(String host, int port) {
            this.host = host;
            this.port = port;
        }

        Proxy toProxy() {
            String proxyHost = host;
            int proxyPort = port;
            if (this == DEFAULT) {
                proxyHost = System.getProperty("http.proxyHost");
                try {
                    proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
                } catch (NumberFormatException e) {
                    proxyPort = 80;
                }
            }
            if (TextUtils.isEmpty(proxyHost) || proxyPort < 0) {
                return Proxy.NO_PROXY;
            }
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyHost, proxyPort));
        }
    }

    public static boolean isSuccess(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Sends the body (if any) with the method and returns the status code. A null proxy connects
     * directly; a host overrides the Host header; gzip compresses the body.
     */
    public static int request(String url, String method, String body, boolean gzip, ProxyInfo proxy,
            int connectTimeout, int readTimeout, String host) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            connection = (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy.toProxy()));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(method);
            if (!TextUtils.isEmpty(host)) {
                connection.setRequestProperty("Host", host);
            }
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                if (gzip) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                        out.write(bytes);
                    }
                    bytes = zipped.toByteArray();
                    connection.setRequestProperty("Content-Encoding", "gzip");
                }
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            return connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
