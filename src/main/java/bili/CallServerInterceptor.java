package bili;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.logging.Logger;

/**
 * Last interceptor in the chain. It writes the request to the codec, reads the response headers
 * and attaches the response body.
 */
public final class CallServerInterceptor implements Interceptor {

    public final boolean webSocket;

    public CallServerInterceptor(boolean webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        HttpCodec httpCodec = realChain.httpCodec;
        Address streamAllocation = realChain.streamAllocation;
        Connection2 connection = realChain.connection;
        Request request = realChain.request;

        // This timestamp is taken before the headers are written. It becomes sentRequestAtMillis
        // on the first response and on any re-read one.
        long sentRequestMillis = System.currentTimeMillis();


        realChain.eventListener.getClass();
        httpCodec.writeRequestHeaders(request);

        Response.Builder responseBuilder = null;
        realChain.eventListener.getClass();

        if (Preconditions.isUnsafeHttpMethod(request.method) && request.body != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equalsIgnoreCase(request.headers.get("Expect"))) {
                // The headers must reach the server before waiting. Otherwise no interim response
                // can come back.
                httpCodec.flushRequest();
                realChain.eventListener.getClass();
                responseBuilder = httpCodec.readResponseHeaders(true);
            }

            // A null builder here means no response was read yet, either because no Expect header
            // was sent or because the server sent 100 Continue.
            if (responseBuilder == null) {
                // Write the request body if the "Expect: 100-continue" expectation was met.
                realChain.eventListener.getClass();
                long contentLength = ((PayloadFrame) request.body).type;

                CountingSink requestBodyOut =
                        new CountingSink(httpCodec.createRequestBody(request, contentLength));
                Logger logger = Okio.logger;
                BufferedSink bufferedRequestBody = new BufferedSink(requestBodyOut);
                PayloadFrame frame = (PayloadFrame) request.body;
                bufferedRequestBody.writeBytes(frame.payload, frame.payloadLength, frame.type);
                // The body is closed before finishRequest, so all of it has gone through the
                // counting sink first.
                bufferedRequestBody.close();

                realChain.eventListener.getClass();
            } else if (!connection.isMultiplexed()) {
                // If the "Expect: 100-continue" expectation wasn't met, prevent the HTTP/1 connection
                // from being reused. Otherwise we're still obligated to transmit the request body to
                // leave the connection in a consistent state.
                streamAllocation.noNewStreams();
            }
        }

        httpCodec.finishRequest();

        if (responseBuilder == null) {
            realChain.eventListener.getClass();
            responseBuilder = httpCodec.readResponseHeaders(false);
        }

        Response response = null;
        responseBuilder.request = request;
        // The handshake is read while holding the streamAllocation lock.
        synchronized (streamAllocation) {
            responseBuilder.handshake = streamAllocation.connection.handshake;
        }
        responseBuilder.sentRequestAtMillis = sentRequestMillis;
        responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();
        response = responseBuilder.build();

        int code = response.code;
        // Only one extra read is made. A second 100 in a row is returned as the response.
        if (code == 100) {
            // server sent a 100-continue even though we did not request one.
            // try again to read the actual response
            responseBuilder = httpCodec.readResponseHeaders(false);
            responseBuilder.request = request;
            synchronized (streamAllocation) {
                responseBuilder.handshake = streamAllocation.connection.handshake;
            }
            responseBuilder.sentRequestAtMillis = sentRequestMillis;
            responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();
            response = responseBuilder.build();
            code = response.code;
        }

        realChain.eventListener.getClass();

        Response.Builder builder;

        // On a 101 upgrade openResponseBody is never called, so the codec's stream is not read as
        // a body here.
        if (webSocket && code == 101) {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
            builder = new Response.Builder(response);
            builder.body = RegexPatterns.emptyBody;
        } else {
            builder = new Response.Builder(response);
            builder.body = httpCodec.openResponseBody(response);
        }

        response = builder.build();

        // A "Connection: close" on either side stops new streams on this connection. The request
        // header is checked first, and the response header only if the request did not say close.
        String connectionHeader = response.request.headers.get("Connection");
        if ("close".equalsIgnoreCase(connectionHeader)) {
            streamAllocation.noNewStreams();
        } else {
            connectionHeader = response.headers.get("Connection");
            if ("close".equalsIgnoreCase(connectionHeader)) {
                streamAllocation.noNewStreams();
            }
        }

        // 204 and 205 must carry no body. A positive declared length throws, while 0 or a negative
        // unknown length passes.
        if ((code == 204 || code == 205) && response.body.contentLength() > 0) {
            throw new ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + response.body.contentLength());
        }

        return response;
    }

    /**
     * Passes writes through and adds byteCount only after the delegate's write returns, so a write
     * that throws is not counted.
     */
    public static final class CountingSink extends ForwardingSink {
        public long bytesWritten;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer2 source, long byteCount) {
            delegate.write(source, byteCount);
            bytesWritten += byteCount;
        }
    }
}
