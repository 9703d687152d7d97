package bili;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A request body that writes the given header bytes and then the wrapped body.
 */
public class WrappedRequestBody extends RequestBody {
    private final RequestBody body;
    private final byte[] header;

    public WrappedRequestBody(RequestBody body, byte[] header) {
        this.body = body;
        this.header = header != null ? header : new byte[0];
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        long length = body.contentLength();
        return length < 0 ? -1 : header.length + length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(header);
        body.writeTo(sink);
    }
}
