package bili;

/**
 * Settings of an HTTP client: timeouts in milliseconds (-1 or 0 leaves the client's default), the
 * user agent, and whether replies may come gzip packed and request bodies are gzip packed.
 */
public class NetworkConfig {
    public long connectTimeout = -1;
    public long readTimeout = -1;
    public long writeTimeout = -1;
    public long responseTimeout = -1;
    public long transferTimeout = -1;
    public String userAgent;
    public boolean useGzip = true;
    public boolean compressRequestBody = false;
}
