/*
 * Request body with a content type, a length and a method that writes its bytes to an Okio sink.
 * Static factories build anonymous bodies from a string, a byte array, a slice of an array or a
 * file. The string factory encodes and passes to the array factory, which passes the whole array
 * to the slice factory.
 */
package bili;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 请求体
 *
 */
public abstract class RequestBody2 {
    public abstract MediaType2 contentType();

    public abstract long contentLength() throws IOException;

    public abstract void writeTo(BufferedSink sink) throws IOException;

    public static RequestBody2 createFromString(MediaType2 type,
                                            final String content) {
        // Example: a type with no charset is rebuilt by parsing its text plus "; charset=utf-8"
        // and the content is encoded with this default; a type that names a charset uses that
        // charset, and a null type keeps the default.
        Charset charset = IoUtils.DEFAULT_CHARSET;
        if (null != type) {
            Charset typeCharset = type.charset();
            if (typeCharset == null) {
                // 未指定编码时补上 utf-8
                String str = type + "; charset=utf-8";
                type = MediaType2.parse(str);
            } else {
                charset = typeCharset;
            }
        }
        // A null content throws NullPointerException from getBytes.
        return RequestBody2.createFromBytes(type, content.getBytes(charset));
    }

    public static RequestBody2 createFromBytes(final MediaType2 contentType, byte[] content) {
        // Whole array: offset 0 and count equal to its length; a null array throws
        // NullPointerException here, before the slice factory's own check.
        return createFromByteRange(contentType, content, 0, content.length);
    }

    public static RequestBody2 createFromByteRange(final MediaType2 contentType,
                                                   final byte[] content,
                                                   final int offset,
                                                   final int byteCount) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        // Checks offset and byteCount against content.length before the body is built.
        IoUtils.checkOffsetAndCount(content.length, offset, byteCount);
        return new RequestBody2() {
            @Override
            public MediaType2 contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // The length is the slice size, not the array length.
                return byteCount;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Writes only the slice; the array is captured by reference, so later changes to
                // it show up in what is written.
                sink.write(content, offset, byteCount);
            }
        };
    }

    public static RequestBody2 createFromFile(final MediaType2 contentType,
                                              final File file) {
        if (file == null) {
            throw new NullPointerException("content == null");
        }
        return new RequestBody2() {
            @Override
            public MediaType2 contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read on each call, so it follows the file's current size; File.length returns 0
                // for a file that does not exist.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Stays null if opening the file fails, and the finally block still runs.
                Source source = null;
                try {
                    source = Okio.source(file);
                    sink.writeAll(source);
                } finally {
                    IoUtils.closeQuietly(source);
                }
            }
        };
    }
}
