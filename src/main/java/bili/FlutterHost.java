package bili;

import android.content.Context;

/**
 * ActivityIntentBuilder for the routes and native methods that Flutter pages and their host
 * activities serve; the page or method names the route.
 */
public class FlutterHost extends ActivityIntentBuilder {

    public FlutterHost(Context context) {
        super(context);
    }

    public FlutterHost setPage(String page) {
        target(page);
        return this;
    }

    public FlutterHost method(String method) {
        target(method);
        return this;
    }

    public FlutterHost setMethod(String method) {
        return method(method);
    }

    public FlutterHost setAction(String action) {
        return method(action);
    }
}
