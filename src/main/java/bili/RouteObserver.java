package bili;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/** Watches the URL routes of MethodRouter: may take a request over, and hears how it ended. */
public interface RouteObserver {
    /** True takes the request over: no route is run for it. */
    boolean intercept(Context context, Uri uri, Map params);

    /** After a route ran, with the parameters it was given. */
    void onAfterOpen(Context context, Uri uri, Map params);

    /** No route matched the uri. */
    void onFallback(Context context, Uri uri, Map params);
}
