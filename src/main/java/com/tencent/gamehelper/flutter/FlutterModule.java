package com.tencent.gamehelper.flutter;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's entry to its Flutter pages.
 */
public final class FlutterModule {
    private FlutterModule() {
    }

    /**
     * The query of a route such as "page/detail?id=3" as a map (id=3), decoded; empty when the
     * route has no query.
     */
    public static Map<String, Object> parseQueryParams(String route) {
        Map<String, Object> params = new HashMap<>();
        int queryIndex = route.indexOf('?');
        if (queryIndex < 0) {
            return params;
        }
        for (String pair : route.substring(queryIndex + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
            params.put(key, value);
        }
        return params;
    }

    /**
     * The Flutter page fragment for the "create_flutter_fragment" arguments: "route" (its query
     * as params) and "renderMode" (0 surface, 1 texture); null without a route.
     */
    public static Fragment createFragmentFromArgs(Map map) {
        Object route = map.get("route");
        if (!(route instanceof String)) {
            return null;
        }
        String initialRoute = (String) route;
        if (!parseQueryParams(initialRoute).isEmpty()) {
            initialRoute = initialRoute.substring(0, initialRoute.indexOf('?'));
        }
        Object renderMode = map.get("renderMode");
        RenderMode mode = renderMode instanceof Integer && (Integer) renderMode == 0 ? RenderMode.surface : RenderMode.texture;
        return new FlutterFragment.NewEngineFragmentBuilder(FlutterFragment.class)
                .initialRoute(initialRoute)
                .renderMode(mode)
                .build();
    }

    /**
     * Whether the "fragment" argument is a Flutter page fragment.
     */
    public static Boolean isFlutterFragment(Map map) {
        return map.get("fragment") instanceof FlutterFragment;
    }
}
