/*
 * Adapts an HTTP client base class: requestSync and requestAsync give each request the caller's
 * callback, one shared interceptor and one shared RetryPolicy, then pass it to inherited methods.
 * Overrides supply a thread pool named http-protocol and a network config whose three timeouts are
 * each 30000. RetryPolicy allows a retry only on early attempts that fail with a host-lookup or
 * socket error.
 */
package bili;

import android.content.Context;

import com.tencent.bible.net.http.strategy.ProxyStrategy;
import com.tencent.bible.utils.thread.ThreadPool;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

public class HttpTemplate extends com.tencent.bible.net.http.a_2 {
    /**
     * One interceptor instance is shared by every request this template sends.
     */
    private HttpInterceptor requestInterceptor = new com.tencent.bible.net.http.c_2();
    private ProxyPolicy retryHandler;

    public HttpTemplate(Context context) {
        super(context);
        // RetryPolicy keeps only the application context of the context passed here.
        retryHandler = new RetryPolicy(context);
    }

    @Override
    protected ThreadPool C() {
        return new ThreadPool("http-protocol", 2, 3);
    }

    public RequestHandle requestSync(EncodedHttpRequest request, final HttpCallback callback) {
        request.setCallback(callback);
        request.setInterceptor(requestInterceptor);
        request.setProxyPolicy(retryHandler);
        return p(request);
    }

    public RequestHandle requestAsync(RawHttpRequest request, final HttpCallback callback) {
        request.setCallback(callback);
        request.setInterceptor(requestInterceptor);
        request.setProxyPolicy(retryHandler);
        return B(request);
    }

    @Override
    protected NetworkConfig w() {
        NetworkConfig config = new NetworkConfig();
        config.connectTimeout = 30000L;
        config.responseTimeout = 30000L;
        config.transferTimeout = 30000L;
        return config;
    }

    private static class RetryPolicy implements ProxyPolicy {
        /**
         * Matched with isInstance, so subclasses count too; a ConnectException, for example,
         * matches SocketException.
         */
        private static HashSet<Class<?>> retryableExceptions = new HashSet<>();
        private static HashSet<Class<?>> noRetryExceptions = new HashSet<>();

        static {
            retryableExceptions.add(UnknownHostException.class);
            retryableExceptions.add(SocketException.class);

            noRetryExceptions.add(InterruptedIOException.class);
            noRetryExceptions.add(SSLException.class);
        }

        private Context appContext;

        public RetryPolicy(Context appContext) {
            this.appContext = appContext.getApplicationContext();
        }

        private boolean matchesAny(HashSet<Class<?>> classes, Throwable exception) {
            if (exception == null || classes == null) {
                return false;
            }
            for (Class clazz : classes) {
                if (clazz.isInstance(exception)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean shouldUseProxy(com.tencent.bible.net.http.b.i request, int executionCount) {
            // Attempts 1 and 2 may retry and 3 may not. The exclusion set is checked first, so a
            // throwable matching both sets is not retried, and one matching neither is not retried
            // either.
            boolean retry = executionCount <= 2
                    && !matchesAny(noRetryExceptions, request.a())
                    && matchesAny(retryableExceptions, request.a());
            if (DebugEnvironment.isDebuggable(appContext)) {
                DelegatingLogger.debug("HttpTemplate", "isNeedRetry[retry:" + retry + ",executionCount:" + executionCount + "]");
            }
            return retry;
        }

        @Override
        public ProxyStrategy createProxyStrategy(Context context, int retryCount) {
            return ProxyStrategy.DEFAULT;
        }

        /**
         * Reports itself as disabled, and createProxyStrategy above returns ProxyStrategy.DEFAULT
         * regardless of its arguments.
         */
        @Override
        public boolean isEnabled() {
            return false;
        }
    }
}
