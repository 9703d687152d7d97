// Stand-in for Flutter's EventChannel (io.flutter.plugin.common), which no registry here serves:
// a stream of events from the app to Dart on a named channel. When the Dart side (or a run in its
// place) sends "listen" on the channel, the StreamHandler gets a sink; each event is sent on the
// channel as [0, event], an error as [1, code, message, details], the end as no message.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.List;

public final class EventChannel {

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private static final StandardMessageCodec CODEC = StandardMessageCodec.INSTANCE;

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            List<?> call = (List<?>) CODEC.decodeMessage(message);
            String method = (String) call.get(0);
            if ("listen".equals(method)) {
                handler.onListen(call.get(1), new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, CODEC.encodeMessage(Arrays.asList(0, event)));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, CODEC.encodeMessage(Arrays.asList(1, errorCode, errorMessage, errorDetails)));
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, null);
                    }
                });
            } else if ("cancel".equals(method)) {
                handler.onCancel(call.get(1));
            }
            reply.reply(CODEC.encodeMessage(Arrays.asList(0, null)));
        });
    }
}
