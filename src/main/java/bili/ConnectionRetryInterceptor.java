/*
 * Repeats connection lookup on the stream allocator until findConnection returns a connection that
 * is either new or passes the health check, then hands the request, the new codec and the
 * allocator's current connection to the next chain step. A reused connection that fails the check
 * gets noNewStreams before the loop tries again. The codec is stored on the allocator under the
 * pool lock and the connection is read under the allocator's own lock, so the state is read and
 * written under the same locks that guard it.
 */
package bili;

import java.io.IOException;

/**
 * Obtains a connection for the request, checking the health of reused ones,
 * opens a codec on it and passes the request on along the chain.
 */
public final class ConnectionRetryInterceptor implements NetInterceptor {
    public final NetClient client;

    public ConnectionRetryInterceptor(NetClient client) {
        this.client = client;
    }

    @Override
    public NetResponse intercept(NetInterceptor.CallChain chain) throws IOException {
        RealCallChain realChain = (RealCallChain) chain;
        NetRequest request = realChain.request;
        StreamAllocator streamAllocation = realChain.streamAllocation;
        // Only non-GET requests ask for the extensive health check; GET requests pass false to
        // isHealthy.
        boolean doExtensiveHealthChecks = !request.method.equals("GET");
        NetClient httpClient = this.client;
        int connectTimeout = realChain.connectTimeout;
        int readTimeout = realChain.readTimeout;
        int writeTimeout = realChain.writeTimeout;
        int connectionRetryEnabled = httpClient.connectionRetryEnabled;
        boolean retryOnConnectionFailure = httpClient.retryOnConnectionFailure;
        while (true) {
            StreamCodec httpCodecResult;
            try {
                NetConnection connection = streamAllocation.findConnection(connectTimeout, readTimeout, writeTimeout, connectionRetryEnabled, retryOnConnectionFailure);
                boolean isNewConnection;
                synchronized (streamAllocation.connectionPool) {
                    // New means successCount is zero and the connection is not multiplexed; only
                    // such connections skip the health check below.
                    isNewConnection = connection.successCount == 0 && !connection.isMultiplexed();
                }
                // A reused connection must pass the health check; otherwise release it and try another one.
                if (!isNewConnection && !connection.isHealthy(doExtensiveHealthChecks)) {
                    streamAllocation.noNewStreams();
                    continue;
                }
                httpCodecResult = connection.newCodec(httpClient, chain, streamAllocation);
                synchronized (streamAllocation.connectionPool) {
                    streamAllocation.codec = httpCodecResult;
                }
            } catch (IOException e) {
                // Any IOException from finding the connection or building the codec ends the loop
                // wrapped in RouteFailureException; only a failed health check retries.
                throw new RouteFailureException(e);
            }
            NetConnection connection2;
            synchronized (streamAllocation) {
                connection2 = streamAllocation.connection;
            }
            // This return ends the loop on its first pass past the connection step; only the
            // continue above repeats it.
            return realChain.proceed(request, streamAllocation, httpCodecResult, connection2);
        }
    }
}
