package bili;

import com.tencent.trouter.channel.RouterChannel;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * An engine made ahead of use, with the router channel bound to it (EngineManager's pool).
 */
public class PreparedEngine {
    private final FlutterEngine engine;
    private final RouterChannel channel;

    public PreparedEngine(FlutterEngine engine, RouterChannel channel) {
        this.engine = engine;
        this.channel = channel;
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public RouterChannel getChannel() {
        return channel;
    }
}
