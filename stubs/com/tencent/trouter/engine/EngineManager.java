// Stand-in for the Flutter router SDK's EngineManager (com.tencent.trouter.engine), which is not
// available here: holder keeps the one engine that off-screen pages (splash captures) are drawn
// on, with the router channel bound to it; both are made on first use and then shared.
package com.tencent.trouter.engine;

import com.tencent.trouter.channel.RouterChannel;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public final class EngineManager {
    static final String ROUTER_CHANNEL = "com.tencent.trouter/router_channel";

    public static final Holder holder = new Holder();

    private EngineManager() {
    }

    public static final class EngineAndChannel {
        private final FlutterEngine engine;
        private final RouterChannel channel;

        EngineAndChannel(FlutterEngine engine, RouterChannel channel) {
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

    public static final class Holder {
        private EngineAndChannel shared;

        public synchronized EngineAndChannel engineAndChannel() {
            if (shared == null) {
                // The engine stand-in runs no Dart code and needs no context.
                FlutterEngine engine = new FlutterEngine(null);
                RouterChannel channel = new RouterChannel();
                channel.a(new MethodChannel(engine.getDartExecutor(), ROUTER_CHANNEL));
                shared = new EngineAndChannel(engine, channel);
            }
            return shared;
        }
    }
}
