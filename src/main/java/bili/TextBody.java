/*
 * Holds a text body with its MIME type and charset, checked at construction: a null text or MIME
 * type throws IllegalArgumentException, and a null charset falls back to US-ASCII. The
 * two-argument constructor always uses text/plain as the MIME type.
 */
package bili;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class TextBody extends BaseHelper {

    private String text;
    private String mimeType;
    private Charset charset;

    public TextBody(String text, String mimeType, Charset charset)
            throws UnsupportedEncodingException {
        super();
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        if (text == null) {
            throw new IllegalArgumentException("Text may not be null");
        }
        if (charset == null) {
            charset = Charset.forName("US-ASCII");
        }
        this.mimeType = mimeType;
        this.text = text;
        this.charset = charset;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getText() {
        return text;
    }

    public TextBody(final String text, final Charset charset) throws UnsupportedEncodingException {
        this(text, "text/plain", charset);
    }

}
