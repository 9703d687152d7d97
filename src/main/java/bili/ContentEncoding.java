package bili;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Describes content encodings as a name plus a pair of stream wrappers: a() gives the name,
 * a(InputStream) wraps a stream for decoding and b(OutputStream) wraps one for encoding. The
 * identity variant returns streams unchanged, and the gzip variant wraps them in the JDK's GZIP
 * streams.
 */
public interface ContentEncoding extends wx4, h75 {

    /**
     * The "identity" encoding, which passes streams through unchanged.
     */
    final class IdentityEncoding implements ContentEncoding {
        /**
         * One shared instance serves all callers, since the class keeps no state.
         */
        public static final ContentEncoding IDENTITY_ENCODING = new IdentityEncoding();

        @Override public String a() {
            return "identity";
        }

        @Override public InputStream a(InputStream in) {
            return in;
        }

        @Override public OutputStream b(OutputStream out) {
            return out;
        }
    }

    /**
     * A GZIP content encoding.
     */
    final class GzipEncoding implements ContentEncoding {

        @Override public String a() {
            return "gzip";
        }

        @Override public InputStream a(InputStream in) throws IOException {
            // GZIPInputStream reads the gzip header as it is built, so input that is not gzip
            // fails here with an IOException.
            return new GZIPInputStream(in);
        }

        @Override public OutputStream b(OutputStream out) throws IOException {
            // The gzip trailer is written only on finish or close, so callers must close the
            // returned stream.
            return new GZIPOutputStream(out);
        }
    }

}
