package bili;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.flutter.trouter.EngineManager;
import com.tencent.trouter.PlatformViewMode;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The Flutter router's set-up: the engines are made from the application given to init, pages
 * that a Flutter page opens go to the route handler, and native views shown inside Flutter pages
 * are made by the factories registered for their view type.
 */
public class FlutterFragmentFactory {

    /** Makes the native view that a Flutter page shows for one view type. */
    public interface ViewFactory {
        View create(Context context, int viewId, Object args);
    }

    private static RouteHandler routeHandler;
    private static final Map<String, ViewFactory> viewFactories = new HashMap<>();
    private static final Map<String, PlatformViewMode> viewModes = new HashMap<>();
    // engineSingleton views: one view of each type for each engine, until the engine is cleaned.
    private static final Map<FlutterEngine, Map<String, View>> engineViews = new WeakHashMap<>();

    public static void init(Application application) {
        EngineManager.INSTANCE.init(application);
    }

    public static void setRouteHandler(RouteHandler handler) {
        routeHandler = handler;
    }

    public static RouteHandler getRouteHandler() {
        return routeHandler;
    }

    public static void registerPlatformView(String viewType, ViewFactory factory, PlatformViewMode mode) {
        viewFactories.put(viewType, factory);
        viewModes.put(viewType, mode);
    }

    /**
     * The view of viewType for a page on engine; an engineSingleton view is made once for the
     * engine and handed out again. Null when no factory is registered for viewType.
     */
    public static synchronized View getPlatformView(FlutterEngine engine, String viewType, Context context, int viewId, Object args) {
        ViewFactory factory = viewFactories.get(viewType);
        if (factory == null) {
            return null;
        }
        if (viewModes.get(viewType) != PlatformViewMode.engineSingleton) {
            return factory.create(context, viewId, args);
        }
        Map<String, View> views = engineViews.get(engine);
        if (views == null) {
            views = new HashMap<>();
            engineViews.put(engine, views);
        }
        View view = views.get(viewType);
        if (view == null) {
            view = factory.create(context, viewId, args);
            views.put(viewType, view);
        }
        return view;
    }

    /** Drops the engine's views and takes each out of the layout that still holds it. */
    static synchronized void releasePlatformViews(FlutterEngine engine) {
        Map<String, View> views = engineViews.remove(engine);
        if (views == null) {
            return;
        }
        for (View view : views.values()) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
