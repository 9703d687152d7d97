package bili;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the mobile analytics SDK the app reports to (custom key-value events, timed events,
 * web-style action events and the SDK's online gray-release switches). No analytics service is
 * reachable: each event is written to the log under the tag "Analytics", a timed event's end
 * carries the time since its begin, and no online switch is ever received, so every gray switch
 * reads as off.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    /**
     * Begin times (elapsed-realtime milliseconds) of the timed events that are open, by event id.
     */
    private static final Map<String, Long> beginTimes = new HashMap<>();

    public static Properties newProperties() {
        return new Properties();
    }

    public static Properties createProperties() {
        return new Properties();
    }

    public static void trackEvent(Context context, String eventId, Properties properties) {
        send("event", eventId, properties);
    }

    public static void trackEvent(String eventId, Properties properties) {
        send("event", eventId, properties);
    }

    /**
     * The tag names the caller's report, as the SDK's custom events take one.
     */
    public static void trackCustomEvent(Context context, String eventId, Properties properties, String tag) {
        send("event[" + tag + "]", eventId, properties);
    }

    public static void reportEvent(String eventId) {
        send("event", eventId, null);
    }

    public static void reportEvent(String eventId, Properties properties) {
        send("event", eventId, properties);
    }

    public static void reportEvent(Context context, String eventId, Properties properties) {
        send("event", eventId, properties);
    }

    /**
     * An event with its module id and extra fields, as the account screens send them.
     */
    public static void reportEvent(Context context, String eventId, String modId, Map<String, String> extra) {
        Properties properties = new Properties();
        if (extra != null) {
            properties.putAll(extra);
        }
        properties.put("modId", modId);
        send("event", eventId, properties);
    }

    public static void report(String eventId) {
        send("event", eventId, null);
    }

    public static void report(String eventId, Properties properties) {
        send("event", eventId, properties);
    }

    public static void report(Context context, String eventId, Properties properties) {
        send("event", eventId, properties);
    }

    public static void reportSimpleEvent(String eventId) {
        send("event", eventId, null);
    }

    public static void track(String eventId) {
        send("event", eventId, null);
    }

    public static void trackBeginEvent(Context context, String eventId, Properties properties) {
        begin(eventId, properties);
    }

    public static void trackBeginEvent(String eventId, Properties properties) {
        begin(eventId, properties);
    }

    public static void trackBeginKVEvent(Context context, String eventId, Properties properties) {
        begin(eventId, properties);
    }

    public static void beginTimedEvent(String eventId, Properties properties) {
        begin(eventId, properties);
    }

    public static void trackEndEvent(Context context, String eventId, Properties properties) {
        end(eventId, properties);
    }

    public static void trackEndEvent(String eventId, Properties properties) {
        end(eventId, properties);
    }

    public static void trackEndKVEvent(Context context, String eventId, Properties properties) {
        end(eventId, properties);
    }

    public static void endTimedEvent(String eventId, Properties properties) {
        end(eventId, properties);
    }

    /**
     * A user action on a page element: the action ("click", "show"), the element's path
     * ("nz.chat.news"), its position and optional extra fields.
     */
    public static void report(String action, String path, String position, JSONObject ext) {
        sendAction(action, path, position, ext);
    }

    public static void reportEvent(String action, String path, String position, JSONObject ext) {
        sendAction(action, path, position, ext);
    }

    public static void track(String action, String path, String position, JSONObject ext) {
        sendAction(action, path, position, ext);
    }

    public static void logEvent(String action, String path, String position, JSONObject ext) {
        sendAction(action, path, position, ext);
    }

    /**
     * Whether the online switch key is on for the game; no online switches reach this stand-in.
     */
    public static boolean isGrayEnabled(String key, int gameId) {
        return getGrayConfig(key) != null;
    }

    public static boolean isEnabled(String key, int gameId) {
        return isGrayEnabled(key, gameId);
    }

    public static String getGrayConfig(String key) {
        return null;
    }

    private static void begin(String eventId, Properties properties) {
        synchronized (beginTimes) {
            beginTimes.put(eventId, SystemClock.elapsedRealtime());
        }
        send("begin", eventId, properties);
    }

    private static void end(String eventId, Properties properties) {
        Long begin;
        synchronized (beginTimes) {
            begin = beginTimes.remove(eventId);
        }
        String kind = begin == null ? "end" : "end after " + (SystemClock.elapsedRealtime() - begin) + "ms";
        send(kind, eventId, properties);
    }

    private static void sendAction(String action, String path, String position, JSONObject ext) {
        Log.d(TAG, "action " + action + " " + path + " #" + position + (ext != null ? " " + ext : ""));
    }

    private static void send(String kind, String eventId, Properties properties) {
        Log.d(TAG, kind + " " + eventId + (properties != null ? " " + properties : ""));
    }
}
