package bili;

import com.tencent.gamehelper.flutter.trouter.EngineManager;

import io.flutter.embedding.engine.FlutterEngineGroup;

/**
 * The engine group that Flutter pages make their engines from: the one EngineManager.init made,
 * or null before it.
 */
public final class EngineGroupHolder {
    private EngineGroupHolder() {
    }

    public static FlutterEngineGroup currentGroup() {
        return EngineManager.INSTANCE.getEngineGroup();
    }
}
