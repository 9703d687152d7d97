// Stand-in for Flutter's MethodChannel (io.flutter.plugin.common), which no registry here serves:
// method calls on a named channel of a BinaryMessenger, encoded with StandardMessageCodec (a call
// is [method, arguments]; an answer is 0 and the result, or 1 and the error code, message and
// details). invokeMethod's result hears notImplemented when nothing answers; a handler that throws
// answers with the error "error", its message and stack trace.
package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private static final StandardMessageCodec CODEC = StandardMessageCodec.INSTANCE;

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, CODEC.encodeMessage(Arrays.asList(method, arguments)), reply -> {
            if (callback == null) {
                return;
            }
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            List<?> envelope = (List<?>) decodeEnvelope(reply);
            if (Integer.valueOf(0).equals(envelope.get(0))) {
                callback.success(envelope.get(1));
            } else {
                callback.error((String) envelope.get(1), (String) envelope.get(2), envelope.get(3));
            }
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            List<?> call = (List<?>) CODEC.decodeMessage(message);
            Result result = new Result() {
                @Override
                public void success(Object result) {
                    reply.reply(encodeEnvelope(0, result, null, null));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(encodeEnvelope(1, errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall(new MethodCall((String) call.get(0), call.get(1)), result);
            } catch (RuntimeException e) {
                // As the engine does: the handler's failure goes back to the Dart side as an error.
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                result.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        });
    }

    // The envelope is written as a list so that one codec reads both kinds.
    private static ByteBuffer encodeEnvelope(int kind, Object a, Object b, Object c) {
        return CODEC.encodeMessage(kind == 0 ? Arrays.asList(kind, a) : Arrays.asList(kind, a, b, c));
    }

    private static Object decodeEnvelope(ByteBuffer reply) {
        reply.order(ByteOrder.nativeOrder());
        return CODEC.decodeMessage(reply);
    }
}
