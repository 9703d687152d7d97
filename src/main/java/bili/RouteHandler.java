package bili;

import android.content.Context;

import java.util.Map;

/**
 * Set on FlutterFragmentFactory by the app: opens the page a Flutter page asks for, and hears the
 * router's events (a page's result, keyed by its record id and url).
 */
public interface RouteHandler {
    void openPage(Context context, String url, Map<String, ?> map, boolean flag);

    void onEvent(String name, String key, Map<String, ?> map);
}
