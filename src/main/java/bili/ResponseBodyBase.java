package bili;

import java.io.Closeable;
import java.io.InputStream;

public abstract class ResponseBodyBase implements Closeable {
    public abstract com.meizu.cloud.pushsdk.networking.okio.d source();

    public final InputStream byteStream() {
        return source().c();
    }

    @Override
    public void close() {
        // Closing closes the source quietly, ignoring errors.
        IoUtils.closeQuietly(source());
    }
}
