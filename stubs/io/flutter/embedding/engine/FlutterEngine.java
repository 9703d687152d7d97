// Stand-in for Flutter's FlutterEngine (io.flutter.embedding.engine), which no registry here
// serves. There is no Flutter engine here: an engine is its messenger (getDartExecutor) and the
// listeners told when it is destroyed.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterEngine {

    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }

    private final DartExecutor dartExecutor = new DartExecutor();
    private final Set<EngineLifecycleListener> listeners = new CopyOnWriteArraySet<>();

    public FlutterEngine(Context context) {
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
    }
}
