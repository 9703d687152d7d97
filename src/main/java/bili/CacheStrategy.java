/*
 * Pairs a request to send over the network with a cached response. Through isCacheable it decides
 * whether a response may be stored, first by status code and then by no-store directives on both
 * the response and the request.
 */
package bili;

import static java.net.HttpURLConnection.HTTP_BAD_METHOD;
import static java.net.HttpURLConnection.HTTP_GONE;
import static java.net.HttpURLConnection.HTTP_MOVED_PERM;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_MULT_CHOICE;
import static java.net.HttpURLConnection.HTTP_NOT_AUTHORITATIVE;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_NOT_IMPLEMENTED;
import static java.net.HttpURLConnection.HTTP_NO_CONTENT;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_REQ_TOO_LONG;

import okhttp3.Request;
import okhttp3.Response;

public final class CacheStrategy {
    public final Request networkRequest;
    public final Response cacheResponse;
    
    /**
     * Listed codes fall through to the no-store check, 302 and 307 get there only with caching
     * metadata, and any other code returns false at once. Example: a 302 carrying Cache-Control
     * max-age=60 passes the switch and is stored unless either side says no-store, while a 500 is
     * rejected immediately.
     */
    public static boolean isCacheable(Response response, Request request) {
        switch (response.code()) {
            case HTTP_OK:
            case HTTP_NOT_AUTHORITATIVE:
            case HTTP_NO_CONTENT:
            case HTTP_MULT_CHOICE:
            case HTTP_MOVED_PERM:
            case HTTP_NOT_FOUND:
            case HTTP_BAD_METHOD:
            case HTTP_GONE:
            case HTTP_REQ_TOO_LONG:
            case HTTP_NOT_IMPLEMENTED:
            case 308:
                break;
            // OkHttp's maxAgeSeconds returns -1 when no max-age directive is present, which is
            // what the check below tests for.
            case HTTP_MOVED_TEMP:
            case 307: {
                // Temporary redirects need an Expires header or explicit cache-control directives
                if (response.header("Expires") == null &&
                        response.cacheControl().maxAgeSeconds() == -1 &&
                        !response.cacheControl().isPublic() &&
                        !response.cacheControl().isPrivate()) {
                    return false;
                }
                break;
            }
            default: {
                return false;
            }
        }
        // Even a cacheable code is rejected when the response or the request says no-store.
        return !response.cacheControl().noStore() && !request.cacheControl().noStore();
    }
    
    public CacheStrategy(Request networkRequest, Response cacheResponse) {
        this.networkRequest = networkRequest;
        this.cacheResponse = cacheResponse;
    }
}
