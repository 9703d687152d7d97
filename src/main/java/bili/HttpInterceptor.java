/*
 * Contract that creates an HTTP request for a URL and, through intercept, returns a boolean for a
 * resource, request, context and job context, possibly throwing.
 */
package bili;

import com.tencent.bible.net.http.HttpRequest;
import com.tencent.bible.utils.thread.ThreadPool;

public interface HttpInterceptor {
    HttpRequest createRequest(String url);
    boolean intercept(
            WebResource webResource,
            HttpRequest request,
            RequestContext context,
            ThreadPool.JobContext threadEntry
    ) throws Exception;
}
