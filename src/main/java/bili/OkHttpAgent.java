/*
 * Implements HttpClient on top of OkHttp. The constructor builds one static OkHttpClient shared by
 * all instances, with redirects, a persistent cookie jar, request logging, connection logging and,
 * in debug setups, an optional Stetho interceptor. createRequest and createPostRequest each derive
 * a client from it with this call's gzip, cookie, timeout and proxy settings, store it in
 * proxiedClient, then build the request through HttpRequestFactory. execute runs requests on
 * whichever client the latest create call configured, or on the shared client if none has run yet.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.net.http.HttpClient;
import com.tencent.bible.net.http.HttpUtil;
import com.tencent.bible.net.http.strategy.ProxyStrategy;
import com.tencent.bible.utils.NetworkUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class OkHttpAgent implements HttpClient {
    private String userAgent;
    private boolean useGzip;
    private NetworkConfig config;
    /**
     * Client built by the most recent configureClient call; null until the first create call on
     * this instance.
     */
    private OkHttpClient proxiedClient;
    /**
     * Built once, by the first constructor call, and reused by every later instance.
     */
    private static OkHttpClient sharedClient = null;
    public OkHttpAgent(Context ctx, NetworkConfig config) {
        this.userAgent = config.userAgent;
        this.useGzip = config.useGzip;
        this.config = config;
        // Only the first agent constructed reaches this block, so the cookie-jar context,
        // interceptors and protocols come from it; later instances differ only in the per-call
        // settings applied in configureClient.
        if (sharedClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .followRedirects(true)
                    .cookieJar(new OkHttpAgent.PersistentCookieJar(ctx.getApplicationContext()))
                    .addInterceptor(new OkHttpAgent.LoggingInterceptor())
                    .addNetworkInterceptor(new OkHttpAgent.ConnectionInfoInterceptor());
            // HttpUtil's protocols replace OkHttp's defaults only when the converted list is
            // non-empty; a null array, or one with no recognized entries, leaves the defaults.
            HttpUtil.HttpProtocol[] protocols = HttpUtil.getProtocols();
            if (protocols != null) {
                List<Protocol> ok3p = toProtocols(protocols);
                if (ok3p != null && ok3p.size() > 0) {
                    builder.protocols(ok3p);
                }
            }
            // Stetho is loaded by name so it is needed only at runtime and only when both debug
            // checks pass. Any failure, including the class being absent, is logged and the client
            // is built without it.
            if (DebugEnvironment.isDebuggable(ctx) && HttpUtil.isDebugEnabled()) {
                try {
                    Class interceptorClass = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
                    Object interceptor = interceptorClass.newInstance();
                    builder.addNetworkInterceptor((Interceptor) interceptor);
                } catch (Throwable th) {
                    DelegatingLogger.errorWithTrace("OkHttpAgent", th.getMessage(), th);
                }
            }
            sharedClient = builder.build();
        }
    }

    private void configureClient(Context ctx, HttpUtil.RequestOptions okHttpOptions) {
        // newBuilder starts from the shared client, so its interceptors, protocols and connection
        // pool carry over and only the settings below change.
        OkHttpClient.Builder builder = sharedClient.newBuilder();
        if (config.compressRequestBody) {
            // Adds the gzip interceptor for this call only when the config asks for compressed
            // request bodies.
            builder.addInterceptor(new OkHttpAgent.GzipRequestInterceptor());
        }
        // With cookies enabled, a fresh jar backed by CookieStore is created; otherwise no cookies
        // are sent or saved.
        builder.cookieJar(okHttpOptions.useCookies ? new OkHttpAgent.PersistentCookieJar(ctx.getApplicationContext()) : CookieJar.NO_COOKIES);
        // Connect timeout falls back to 10000 ms for any value not above 0, but read and write
        // fall back only on exactly -1. Example: readTimeout 0 passes through as 0, which OkHttp
        // treats as no timeout, while connectTimeout 0 becomes 10000.
        builder.connectTimeout(config.connectTimeout > 0 ? config.connectTimeout : 10000, TimeUnit.MILLISECONDS);
        builder.readTimeout(config.readTimeout != -1 ? config.readTimeout : 10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(config.writeTimeout != -1 ? config.writeTimeout : 10000, TimeUnit.MILLISECONDS)
                .build();
        ProxyStrategy strategy = okHttpOptions.proxyStrategy;
        // A null strategy leaves the proxy as the shared client has it.
        if (strategy != null) {
            switch (strategy) {
                case FORCE_PROXY:
                    NetworkUtil.ProxyInfo proxyInfo = HttpUtil.getProxy(ctx, okHttpOptions);
                    // A forced proxy needs a non-empty host and a port of at least 0; otherwise
                    // proxy(null) leaves the choice to OkHttp's proxy selector.
                    if (proxyInfo != null && !TextUtils.isEmpty(proxyInfo.host) && proxyInfo.port >= 0) {
                        InetSocketAddress proxySocketAddress = new InetSocketAddress(proxyInfo.host, proxyInfo.port);
                        builder.proxy(new Proxy(Proxy.Type.HTTP, proxySocketAddress)).build();
                    } else {
                        builder.proxy(null).build();
                    }
                    break;
                case NO_PROXY:
                    // NO_PROXY makes every connection direct, bypassing any system proxy.
                    builder.proxy(Proxy.NO_PROXY).build();
                    break;
                default:
                    builder.proxy(null).build();
            }
        }
        proxiedClient = builder.build();
    }

    /**
     * Converts in input order and drops any value not listed; a null array gives an empty list.
     */
    private List<Protocol> toProtocols(HttpUtil.HttpProtocol[] protocols) {
        List<Protocol> ok3p = new ArrayList<>();
        if (protocols != null) {
            for (HttpUtil.HttpProtocol httpProtocol : protocols) {
                switch (httpProtocol) {
                    case HTTP_1_0:
                        ok3p.add(Protocol.HTTP_1_0);
                        break;
                    case HTTP_1_1:
                        ok3p.add(Protocol.HTTP_1_1);
                        break;
                    case SPDY:
                        ok3p.add(Protocol.SPDY_3);
                        break;
                    case HTTP_2:
                        ok3p.add(Protocol.HTTP_2);
                        break;
                    default:

                }
            }
        }

        return ok3p;
    }

    /**
     * Nothing to set up; the shared client is created in the constructor.
     */
    @Override
    public void init() {
    }

    /**
     * Nothing is released; the shared client stays alive for later agents.
     */
    @Override
    public void shutdown() {
    }

    @Override
    public HttpRequestHandle createRequest(Context ctx, String url, HashMap<String, String> headers, HttpUtil.RequestOptions okHttpOptions) throws MalformedURLException {
        // Overwrites the caller's options with this agent's gzip setting before the request is
        // built.
        okHttpOptions.useGzip = useGzip;
        // Must run before the request is built and executed, because execute reads the
        // proxiedClient this call configures.
        configureClient(ctx, okHttpOptions);
        return HttpRequestFactory.newRequest(ctx, userAgent, url, headers, okHttpOptions);
    }

    @Override
    public WebResource execute(HttpRequestHandle requestHolder) throws IOException {
        // Falls back to the shared client when no create call has configured this instance yet.
        OkHttpClient client = proxiedClient == null ? sharedClient : proxiedClient;
        // The cast needs the handle to hold an OkHttp Request; any other value throws
        // ClassCastException.
        Call call = client.newCall((Request) requestHolder.getValue());
        Response response = call.execute();
        if (response == null) {
            return null;
        }
        return new HttpResponseWrapper(response);
    }

    @Override
    public HttpRequestHandle createPostRequest(Context ctx, String url, BaseHelper body, HashMap<String, String> headers, HttpUtil.RequestOptions okHttpOptions) throws MalformedURLException {
        okHttpOptions.useGzip = useGzip;
        configureClient(ctx, okHttpOptions);
        return HttpRequestFactory.newPostRequest(ctx, userAgent, url, body, headers, okHttpOptions);
    }

    /**
     * Registered as a network interceptor, so chain.connection() is the live connection used for
     * the request. After every attempt, successful or not, it logs that connection, its socket and
     * the socket's local address.
     */
    private static class ConnectionInfoInterceptor implements Interceptor {

        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Connection connection = chain.connection();

            Response response;
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                // A plain IOException would otherwise be retried by RetryAndFollowUpInterceptor
                if (e.getClass().equals(IOException.class)) {
                    throw new InterruptedIOException("Http request failed ,try to throw InterruptedIOException to prevent RetryAndFollowUpInterceptor to retry.");
                }

                // Subclasses of IOException, including InterruptedIOException types such as socket
                // timeouts, are rethrown unchanged.
                throw e;
            } finally {
                // Logging runs in finally so failures are logged too. Its own errors are caught,
                // because an exception thrown here would replace the request's response or
                // original exception.
                try {
                    if (connection != null) {
                        StringBuilder builder = new StringBuilder();
                        Socket socket = connection.socket();
                        builder.append(connection).append(" \n ").append(socket);
                        if (socket != null) {
                            builder.append(" \n ").append("local adress:").append(socket.getLocalAddress());
                        }

                        DelegatingLogger.info("OkHttpAgent", String.format("Processed request %s with info %s", request.url(), builder.toString()));
                    } else {
                        DelegatingLogger.info("OkHttpAgent", String.format("Processed request %s without connection", request.url()));
                    }
                } catch (Exception logError) {
                    DelegatingLogger.errorWithTrace("OkHttpAgent", logError.getMessage(), logError);
                }

            }

            return response;
        }
    }

    /**
     * Registered as an application interceptor, so it runs once per call around redirects and
     * retries, and chain.connection() is null at this point.
     */
    private static class LoggingInterceptor implements Interceptor {

        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            DelegatingLogger.info("OkHttpAgent", String.format("Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers()));
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            // Elapsed nanoseconds divided by 1e6 give milliseconds. Example: t2 - t1 = 2,500,000
            // gives "2.5ms".
            DelegatingLogger.info("OkHttpAgent", String.format("Received response for %s in %.1fms%n%s", response.request().url(), (double) (t2 - t1) / 1000000.0D, response.headers()));
            return response;
        }
    }

    static class GzipRequestInterceptor implements Interceptor {
        /**
         * 将body写入内存缓冲，以便得到确定的长度
         */
        private RequestBody toBufferedBody(final RequestBody requestBody) throws IOException {
            final Buffer b = new Buffer();
            // Consumes the source body once; the copy below can be written any number of times.
            requestBody.writeTo(b);
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return requestBody.contentType();
                }

                @Override
                public long contentLength() {
                    return b.size();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // snapshot copies the buffered bytes without consuming them, so a repeated
                    // write, such as on a retry, sends the same data.
                    sink.write(b.snapshot());
                }
            };
        }

        /**
         * 包装成gzip压缩的body
         */
        private RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                public MediaType contentType() {
                    return body.contentType();
                }

                public void writeTo(BufferedSink sink) throws IOException {
                    // Compression happens as the body is written, so the compressed size is
                    // unknown beforehand, hence the -1 length below.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing finishes the gzip stream by writing its trailer; without it the
                    // compressed body would be incomplete.
                    gzipSink.close();
                }

                public long contentLength() {
                    return -1L;
                }
            };
        }

        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests without a body, or that already carry a Content-Encoding header, pass
            // through uncompressed.
            if (originalRequest.body() != null && originalRequest.header("Content-Encoding") == null) {
                // Wrapping the gzip body in a buffered body compresses it here, once and in
                // memory, so the request carries an exact Content-Length instead of chunked
                // transfer, at the cost of holding the whole compressed body in memory.
                Request compressedRequest = originalRequest.newBuilder().header("Content-Encoding", "gzip").method(originalRequest.method(), this.toBufferedBody(this.gzipBody(originalRequest.body()))).build();
                return chain.proceed(compressedRequest);
            } else {
                return chain.proceed(originalRequest);
            }
        }
    }
    /**
     * Adapts CookieStore to OkHttp's CookieJar, loading cookies by request URL and saving each
     * response cookie under the response URL.
     */
    private static class PersistentCookieJar implements CookieJar {
        private final CookieStore cookieStore;
        public PersistentCookieJar(Context context) {
            this.cookieStore = new CookieStore(context);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
            return this.cookieStore.getCookies(httpUrl);
        }

        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
            // A null or empty cookie list is ignored; otherwise each cookie is stored
            // individually.
            if (cookies != null && cookies.size() > 0) {
                for (Cookie item : cookies) {
                    this.cookieStore.addCookie(httpUrl, item);
                }
            }
        }

    }
}
