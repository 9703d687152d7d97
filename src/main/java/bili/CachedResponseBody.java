/*
 * Holds a response body's content-type string, length and source exactly as given at construction
 * and returns them; the content type is parsed into a media type on every call, or null when no
 * string was stored.
 */
package bili;

public final class CachedResponseBody extends ResponseBodyBase2 {
    public final String contentTypeString;
    public final long contentLength;
    public final BufferedSource2 source;

    public CachedResponseBody(String contentTypeString, long contentLength, BufferedSource2 source) {
        this.contentTypeString = contentTypeString;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public MediaType3 contentType() {
        return contentTypeString != null ? MediaType3.parse(contentTypeString) : null;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource2 source() {
        return source;
    }
}
