/*
 * Gates two static logging calls behind a process-wide flag, passing the fixed tag
 * "AndroidNetworking" and the message when it is set.
 */
package bili;

public class NetworkLog {

    /**
     * Starts false and is only ever set to true, so nothing logs until enable runs.
     */
    private static boolean enabled;

    private static String tag = "AndroidNetworking";

    public NetworkLog() {
    }

    public static void enable() {
        enabled = true;
    }

    public static void logDebug(String log) {
        if (enabled) {
            com.meizu.cloud.pushinternal.a_2.b(tag, log);
        }
    }

    public static void logInfo(String log) {
        if (enabled) {
            com.meizu.cloud.pushinternal.a_2.a(tag, log);
        }
    }

}
