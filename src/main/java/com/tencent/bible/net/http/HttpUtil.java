package com.tencent.bible.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.net.http.strategy.ProxyStrategy;
import com.tencent.bible.utils.NetworkUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Request options and URL helpers shared by the HTTP clients.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    public enum HttpProtocol {
        HTTP_1_0,
        HTTP_1_1,
        SPDY,
        HTTP_2
    }

    /** Per-request settings; a new instance keeps cookies and the connection and lets the system pick a proxy. */
    public static class RequestOptions {
        public boolean useCookies = true;
        public boolean keepAlive = true;
        public boolean useGzip;
        public ProxyStrategy proxyStrategy = ProxyStrategy.DEFAULT;
    }

    private static final HttpProtocol[] PROTOCOLS = {HttpProtocol.HTTP_2, HttpProtocol.HTTP_1_1};

    /** The protocols clients offer, in order of preference. */
    public static HttpProtocol[] getProtocols() {
        return PROTOCOLS.clone();
    }

    /** Network debugging (request inspection) is on when the HttpUtil log tag is at debug level. */
    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /**
     * The device's HTTP proxy, or null when none is set. The options are not consulted: a caller
     * asks only when its strategy wants a proxy.
     */
    public static NetworkUtil.ProxyInfo getProxy(Context context, RequestOptions options) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
        if (proxy != null && !TextUtils.isEmpty(proxy.getHost())) {
            return new NetworkUtil.ProxyInfo(proxy.getHost(), proxy.getPort());
        }
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        try {
            return new NetworkUtil.ProxyInfo(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Trims the URL and gives a scheme-less one "http://". */
    public static String prepareUrl(String url) {
        String trimmed = url == null ? "" : url.trim();
        if (!trimmed.contains("://")) {
            trimmed = "http://" + trimmed;
        }
        return trimmed;
    }

    public static String getHost(String url) throws MalformedURLException {
        return new URL(url).getHost();
    }
}
