package com.tencent.gamehelper.flutter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import bili.RouterCallback;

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
     * as the page's params, kept in the fragment's arguments under "params", as router pages keep
     * theirs, with the caller's "params" map added) and "renderMode" (0 surface, 1 texture); null
     * without a route.
     */
    public static Fragment createFragmentFromArgs(Map map) {
        Object route = map.get("route");
        if (!(route instanceof String)) {
            return null;
        }
        String initialRoute = (String) route;
        HashMap<String, Object> params = new HashMap<>(parseQueryParams(initialRoute));
        if (!params.isEmpty()) {
            initialRoute = initialRoute.substring(0, initialRoute.indexOf('?'));
        }
        if (map.get("params") instanceof Map) {
            params.putAll((Map<String, ?>) map.get("params"));
        }
        Object renderMode = map.get("renderMode");
        RenderMode mode = renderMode instanceof Integer && (Integer) renderMode == 0 ? RenderMode.surface : RenderMode.texture;
        Fragment fragment = new FlutterFragment.NewEngineFragmentBuilder(FlutterFragment.class)
                .initialRoute(initialRoute)
                .renderMode(mode)
                .build();
        fragment.getArguments().putSerializable("params", params);
        return fragment;
    }

    /**
     * Whether the "fragment" argument is a Flutter page fragment.
     */
    public static Boolean isFlutterFragment(Map map) {
        return map.get("fragment") instanceof FlutterFragment;
    }

    /**
     * The "invoke_flutter_method" call: "method" with "arguments" on the channel named "channel" of
     * the "fragment" argument's engine. The callback hears the page's answer, or null for an
     * error, no answer or no engine.
     */
    public static void callFlutterMethod(Map map, final RouterCallback callback) {
        Object fragment = map.get("fragment");
        FlutterEngine engine = fragment instanceof FlutterFragment ? ((FlutterFragment) fragment).getFlutterEngine() : null;
        if (engine == null) {
            callback.accept(null);
            return;
        }
        new MethodChannel(engine.getDartExecutor(), String.valueOf(map.get("channel")))
                .invokeMethod(String.valueOf(map.get("method")), map.get("arguments"), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        callback.accept(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        callback.accept(null);
                    }

                    @Override
                    public void notImplemented() {
                        callback.accept(null);
                    }
                });
    }

    /**
     * The "invoke_flutter_snapshot" call: the callback hears the "fragment" argument's page drawn
     * into a bitmap, or null while it has no laid-out view.
     */
    public static void takeSnapshot(Map map, RouterCallback callback) {
        Object fragment = map.get("fragment");
        View view = fragment instanceof FlutterFragment ? ((FlutterFragment) fragment).getView() : null;
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            callback.accept(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.accept(bitmap);
    }
}
