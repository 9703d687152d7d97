/*
 * Holds a byte array and its MIME type. Both are required to be non-null, and the MIME type
 * defaults to application/octet-stream.
 */
package bili;

public class ByteArrayBody extends BaseHelper {
    private byte[] content;
    private String mimeType;

    public ByteArrayBody(byte[] data, String mimeType) {
        super();
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        if (data == null) {
            throw new IllegalArgumentException("byte[] may not be null");
        }
        this.mimeType = mimeType;
        // The array is stored as given rather than copied, so getContent returns the caller's own
        // array.
        this.content = data;
    }

    public ByteArrayBody(byte[] data) {
        this(data, "application/octet-stream");
    }

    public byte[] getContent() {
        return this.content;
    }

    public String getMimeType() {
        return this.mimeType;
    }
}
