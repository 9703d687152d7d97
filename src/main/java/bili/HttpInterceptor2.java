/*
 * Single-method hook that decides, for a request and a WebResource, whether to intercept it.
 */
package bili;

public interface HttpInterceptor2 {
    boolean shouldIntercept(com.tencent.bible.net.http.b request, WebResource webResource);
}
