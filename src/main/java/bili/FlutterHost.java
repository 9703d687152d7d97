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

    public FlutterHost setPath(String page) {
        return setPage(page);
    }

    public FlutterHost setRoute(String page) {
        return setPage(page);
    }

    @Override
    public FlutterHost path(String page) {
        return setPage(page);
    }

    public FlutterHost withMethod(String method) {
        return method(method);
    }

    public FlutterHost setMethodName(String method) {
        return method(method);
    }

    public FlutterHost putInt(String key, int value) {
        appendInt(key, value);
        return this;
    }

    public FlutterHost putLong(String key, long value) {
        appendLong(key, value);
        return this;
    }

    public FlutterHost putBoolean(String key, boolean value) {
        appendBoolean(key, value);
        return this;
    }

    public FlutterHost putString(String key, String value) {
        appendString(key, value);
        return this;
    }

    public FlutterHost page(String page) {
        return setPage(page);
    }

    public FlutterHost withPage(String page) {
        return setPage(page);
    }

    public FlutterHost withInt(String key, int value) {
        return putInt(key, value);
    }

    public FlutterHost param(String key, int value) {
        return putInt(key, value);
    }

    public FlutterHost withString(String key, String value) {
        return putString(key, value);
    }

    public FlutterHost param(String key, String value) {
        return putString(key, value);
    }

    public FlutterHost withBoolean(String key, boolean value) {
        return putBoolean(key, value);
    }

    public FlutterHost flag(String key, boolean value) {
        return putBoolean(key, value);
    }
}
