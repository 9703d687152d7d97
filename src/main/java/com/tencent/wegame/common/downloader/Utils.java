package com.tencent.wegame.common.downloader;

import com.tencent.common.log.TLog;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import okhttp3.Headers;
import okhttp3.Response;

class Utils {

    public static boolean isEmpty(String v) {
        return v == null || v.length() == 0;
    }

    public static byte[] getUtf8Bytes(String content) {
        try {
            return content.getBytes("utf8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String getHeader(Response response, String name) {
        Headers headers = response.headers();
        for (String key : headers.names()) {
            if (key.equalsIgnoreCase(name)) {
                return headers.get(key);
            }
        }

        return response.header(name);
    }

    public static String toUtf8String(byte[] bytes) {
        return decodeUtf8(bytes, 0, bytes.length);
    }

    public static String decodeUtf8(byte[] bytes, int pos, int len) {
        try {
            return new String(bytes, pos, len, "utf8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String readFile(File file, String charset) {
        FileInputStream in = null;
        InputStreamReader reader = null;
        try {
            final StringBuilderWriter sw = new StringBuilderWriter();
            in = new FileInputStream(file);
            reader = new InputStreamReader(in, charset);
            Utils.copyReader(reader, sw, new char[30 * 1024]);
            return sw.toString();
        } catch (Throwable e) {
            TLog.e("Utils", e.toString());
            return null;
        } finally {
            Utils.closeQuietly(reader);
            Utils.closeQuietly(in);
        }
    }

    public static boolean writeFile(File file, String raw, String charset) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            final byte[] data = raw.getBytes(charset);
            final InputStream in = new ByteArrayInputStream(data);
            Utils.copyStream(in, out, new byte[3 * 1024]);
            return true;
        } catch (Exception e) {
            TLog.e("Utils", e.toString());
            return false;
        } finally {
            Utils.closeQuietly(out);
        }
    }

    public static long copyStream(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static long copyReader(Reader reader, Writer writer, char[] buffer) throws IOException {
        long count = 0;
        int n = 0;
        while (-1 != (n = reader.read(buffer))) {
            writer.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ioe) {
                // ignore
            }
        }
    }

    private static class StringBuilderWriter extends Writer implements Serializable {

        private final StringBuilder builder;

        /**
         * Constructs a new {@link StringBuilderWriter} using a
         * default capacity.
         */
        public StringBuilderWriter() {
            this.builder = new StringBuilder();
        }

        /**
         * Constructs a new {@link StringBuilderWriter} using the given capacity.
         * @param capacity the capacity to set.
         */
        public StringBuilderWriter(int capacity) {
            this.builder = new StringBuilder(capacity);
        }

        /**
         * Constructs a new {@link StringBuilderWriter} that uses
         * the provided builder.
         * @param builder the String builder.
         */
        public StringBuilderWriter(StringBuilder builder) {
            this.builder = builder != null ? builder : new StringBuilder();
        }

        /**
         * Append a single character to this Writer.
         * @param value The character to append
         * @return The current Writer instance.
         */
        @Override
        public Writer append(char value) {
            builder.append(value);
            return this;
        }

        /**
         * Append a character sequence to this Writer.
         * @param value The character to append
         * @return The current Writer instance.
         */
        @Override
        public Writer append(CharSequence value) {
            builder.append(value);
            return this;
        }

        /**
         * Append a portion of a character sequence to the {@link StringBuilder}.
         * @param value The character to append
         * @param start The index of the first character
         * @param end The index of the last character + 1
         * @return The current Writer instance.
         */
        @Override
        public Writer append(CharSequence value, int start, int end) {
            builder.append(value, start, end);
            return this;
        }

        /**
         * Closing a {@link StringBuilderWriter} has no effect. The methods in this class
         * can be called after the stream has been closed without generating an
         * IOException.
         */
        @Override
        public void close() {
            // no-op
        }

        /**
         * Flush the stream.
         */
        @Override
        public void flush() {
            // no-op
        }

        /**
         * Writes a String to the StringBuilder.
         * @param value the value to write.
         */
        @Override
        public void write(String value) {
            if (value != null) {
                builder.append(value);
            }
        }

        /**
         * Writes a portion of a character array to the StringBuilder.
         * @param value The value to write
         * @param offset The index of the first character
         * @param length The number of characters to write
         */
        @Override
        public void write(char[] value, int offset, int length) {
            if (value != null) {
                builder.append(value, offset, length);
            }
        }

        /**
         * Returns the underlying builder.
         * @return The underlying builder
         */
        public StringBuilder getBuilder() {
            return builder;
        }

        /**
         * Returns {@link StringBuilder#toString()}.
         * @return The contents of the String builder.
         */
        @Override
        public String toString() {
            return builder.toString();
        }

    }
}
