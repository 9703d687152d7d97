// Stand-in for Flutter's FlutterEngine (io.flutter.embedding.engine), which no registry here
// serves. There is no Flutter engine here: an engine is its messenger (getDartExecutor), its
// plugins (getPlugins: as Flutter's engine does, a new engine attaches the ones the app's generated
// io.flutter.plugins.GeneratedPluginRegistrant names, and detaches them when destroyed) and the
// listeners told when it is destroyed.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterEngine {

    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }

    private final DartExecutor dartExecutor = new DartExecutor();
    private final Set<EngineLifecycleListener> listeners = new CopyOnWriteArraySet<>();
    private final Map<Class<?>, FlutterPlugin> plugins = new ConcurrentHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public FlutterEngine(Context context) {
        Context appContext = context.getApplicationContext();
        binding = new FlutterPlugin.FlutterPluginBinding(appContext != null ? appContext : context, dartExecutor);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ClassNotFoundException e) {
            Log.w("FlutterEngine", "No GeneratedPluginRegistrant: no plugins attached");
        } catch (ReflectiveOperationException e) {
            Log.e("FlutterEngine", "Plugins not attached", e);
        }
    }

    public PluginRegistry getPlugins() {
        return plugin -> {
            if (plugins.putIfAbsent(plugin.getClass(), plugin) == null) {
                plugin.onAttachedToEngine(binding);
            }
        };
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeEngineLifecycleListener(EngineLifecycleListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        for (EngineLifecycleListener listener : listeners) {
            listener.onEngineWillDestroy();
        }
        listeners.clear();
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
