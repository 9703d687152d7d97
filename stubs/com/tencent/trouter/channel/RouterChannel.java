// Stand-in for the Flutter router SDK's RouterChannel (com.tencent.trouter.channel), which is not
// available here: the page events of the native side, sent over the Flutter MethodChannel it is
// bound to (a: bind, b: a named page event, c: the current page); unbound, it sends nothing. The
// one-letter names are the ones the tree calls.
package com.tencent.trouter.channel;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class RouterChannel {
    static final String METHOD_NOTIFY = "notify";

    private MethodChannel methodChannel;

    /** Binds the channel the events go out on. */
    public void a(MethodChannel channel) {
        methodChannel = channel;
    }

    /** Sends the page event method with its arguments. */
    public void b(String method, Map<?, ?> arguments) {
        send(method, arguments);
    }

    /** Tells the Flutter side which page (url, params, uniqueId) is now the current one. */
    public void c(Map<?, ?> arguments) {
        send(METHOD_NOTIFY, arguments);
    }

    public void send(String method, Object arguments) {
        if (methodChannel != null) {
            methodChannel.invokeMethod(method, arguments);
        }
    }
}
