package com.tencent.gamehelper.flutter;

import android.net.Uri;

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
}
