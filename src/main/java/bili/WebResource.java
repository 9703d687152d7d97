/*
 * Abstract web response holding a resource of type T given to its constructor. Subclasses supply
 * the body as a stream, the close step, and response metadata such as status, type and headers.
 */
package bili;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public abstract class WebResource<T> {

    private T resource;

    public WebResource(T resource) {
        this.resource = resource;
    }

    public abstract InputStream openStream() throws IOException;

    public abstract void close();

    public abstract String getMimeType();

    public abstract long getContentLength();

    public abstract String getEncoding();

    public abstract int getStatusCode();

    public abstract String getHeader(String headerKey);

    public abstract Map<String,String> getHeaders();
}
