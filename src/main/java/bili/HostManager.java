package bili;

import android.content.Context;

/**
 * Holds the host (the signed-in app's state) that the SDK init registers, for the behaviour
 * records and their store.
 */
public class HostManager {
    private static volatile HostContext host;

    public static void register(HostContext hostContext) {
        host = hostContext;
    }

    /** The registered host, or null before the SDK init. */
    public static HostContext currentHost() {
        return host;
    }

    /** The registered host's context, or null before the SDK init. */
    public static Context context() {
        HostContext current = host;
        return current == null ? null : current.getContext();
    }
}
