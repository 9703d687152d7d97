package bili;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's event reports. An event is sent under its event id with the common fields of its
 * module (StatisticsReporter.buildCommonProperties: device, network, channel, game, account and
 * start time), then the caller's own fields, which replace common ones of the same name. Timed
 * events are opened by reportTyped or startEvent and closed by their end calls.
 */
public class StatReporter {
    /**
     * android.text.format.DateFormat pattern of the report times, 24-hour clock.
     */
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String TIME_FORMAT = TIME_PATTERN;

    public static final String DATE_FORMAT = TIME_PATTERN;

    public static String timeFormat = TIME_PATTERN;

    /**
     * The begin fields of the timed events that are open, by event id, so an end without fields
     * reports those.
     */
    private static final Map<String, Properties> openEvents = new HashMap<>();

    public static Properties createProperties(String modId) {
        return StatisticsReporter.buildCommonProperties(modId);
    }

    public static Properties newProperties(String modId) {
        return createProperties(modId);
    }

    /**
     * Sends the fields as they are, under eventId.
     */
    public static void report(String eventId, Properties properties) {
        Analytics.trackEvent(context(), eventId, properties);
    }

    public static void reportProperties(String eventId, Properties properties) {
        report(eventId, properties);
    }

    public static void reportToChannel(Context context, String eventId, Properties properties) {
        Analytics.trackEvent(context, eventId, properties);
    }

    public static void report(String modId, String eventId) {
        report(modId, eventId, null);
    }

    /**
     * The module's common fields plus the caller's; properties may be null.
     */
    public static void report(String modId, String eventId, Properties properties) {
        report(eventId, withCommon(modId, properties));
    }

    public static void report(int modId, int eventId) {
        report(String.valueOf(modId), String.valueOf(eventId), null);
    }

    public static void reportEvent(String modId, String eventId) {
        report(modId, eventId, null);
    }

    public static void reportEvent(String modId, String eventId, Properties properties) {
        report(modId, eventId, properties);
    }

    public static void reportEventWithProperties(String modId, String eventId, Properties properties) {
        report(modId, eventId, properties);
    }

    public static void reportWithProperties(String modId, String eventId, Properties properties) {
        report(modId, eventId, properties);
    }

    public static void reportWithProps(String modId, String eventId, Properties properties) {
        report(modId, eventId, properties);
    }

    public static void track(String modId, String eventId, Properties properties) {
        report(modId, eventId, properties);
    }

    public static void reportAction(String modId, String eventId) {
        report(modId, eventId, null);
    }

    public static void reportAction(String modId, String eventId, Properties properties) {
        report(modId, eventId, properties);
    }

    public static void reportAction(int modId, int eventId) {
        report(modId, eventId);
    }

    public static void reportPage(String modId, String eventId) {
        report(modId, eventId, null);
    }

    public static void reportSimpleEvent(String modId, String eventId) {
        report(modId, eventId, null);
    }

    /**
     * Click reports name the event first and the module second.
     */
    public static void reportClick(String eventId, String modId) {
        report(modId, eventId, null);
    }

    public static void reportCodeEvent(int modId, int eventId, Properties properties) {
        report(String.valueOf(modId), String.valueOf(eventId), properties);
    }

    /**
     * Opens the timed event eventId of module modId with the caller's fields as they are.
     */
    public static void reportTyped(int modId, int eventId, Properties properties) {
        begin(String.valueOf(eventId), properties);
    }

    public static void startEvent(String eventId, String modId) {
        begin(eventId, withCommon(modId, null));
    }

    /**
     * Closes the timed event with the fields given at its opening.
     */
    public static void reportClose(int eventId) {
        String id = String.valueOf(eventId);
        Properties properties;
        synchronized (openEvents) {
            properties = openEvents.remove(id);
        }
        Analytics.trackEndEvent(context(), id, properties != null ? properties : new Properties());
    }

    public static void flushEvent(int eventId) {
        reportClose(eventId);
    }

    /**
     * Closes the timed event with the caller's closing fields (such as eventOverTime).
     */
    public static void reportOverTime(int eventId, Properties properties) {
        end(String.valueOf(eventId), properties);
    }

    public static void endEvent(String modId, String eventId, Properties properties) {
        end(eventId, withCommon(modId, properties));
    }

    private static void begin(String eventId, Properties properties) {
        synchronized (openEvents) {
            openEvents.put(eventId, properties);
        }
        Analytics.trackBeginEvent(context(), eventId, properties);
    }

    private static void end(String eventId, Properties properties) {
        synchronized (openEvents) {
            openEvents.remove(eventId);
        }
        Analytics.trackEndEvent(context(), eventId, properties);
    }

    private static Properties withCommon(String modId, Properties properties) {
        Properties all = createProperties(modId);
        if (properties != null) {
            all.putAll(properties);
        }
        return all;
    }

    private static Context context() {
        return GameToolsManager.getInstance().getContext();
    }
}
