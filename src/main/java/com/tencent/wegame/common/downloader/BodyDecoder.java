package com.tencent.wegame.common.downloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Works out the charset a downloaded text body is written in: the charset of the response's
 * Content-Type header, else the one the body declares (an HTML meta charset or an XML encoding).
 * Throws IOException when neither says.
 */
class BodyDecoder {
    private static final Pattern HEADER_CHARSET = Pattern.compile("charset\\s*=\\s*\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern BODY_CHARSET = Pattern.compile("(?:charset|encoding)\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
    /** The declaration sits at the top of a document; only this much of the body is read. */
    private static final int HEAD_BYTES = 2048;

    static String decode(List<NameValuePair> headers, InputStream body) throws IOException {
        if (headers != null) {
            for (NameValuePair header : headers) {
                if (header.getName() != null && "content-type".equals(header.getName().toLowerCase(Locale.US))
                        && header.getValue() != null) {
                    Matcher matcher = HEADER_CHARSET.matcher(header.getValue());
                    if (matcher.find()) {
                        return matcher.group(1);
                    }
                }
            }
        }
        if (body != null) {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int read;
            while (head.size() < HEAD_BYTES && (read = body.read(buffer)) != -1) {
                head.write(buffer, 0, read);
            }
            Matcher matcher = BODY_CHARSET.matcher(new String(head.toByteArray(), StandardCharsets.ISO_8859_1));
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        throw new IOException("no charset in the headers or the body");
    }
}
