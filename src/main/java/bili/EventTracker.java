package bili;

import android.content.Context;

import java.util.Properties;

/**
 * Event reports of the contact, information and moment screens, sent like StatReporter's: the
 * module's common fields, then the caller's. Action and detail reports name the event first and
 * the module second.
 */
public class EventTracker {

    public static Properties createProperties(String modId) {
        return StatReporter.createProperties(modId);
    }

    public static Properties createBaseProperties(String modId) {
        return StatReporter.createProperties(modId);
    }

    public static Properties newEventProperties(String modId) {
        return StatReporter.createProperties(modId);
    }

    /**
     * Sends the fields as they are, under eventId.
     */
    public static void trackEvent(Context context, String eventId, Properties properties) {
        StatReporter.reportToChannel(context, eventId, properties);
    }

    public static void reportEvent(Context context, String eventId, Properties properties) {
        StatReporter.reportToChannel(context, eventId, properties);
    }

    public static void reportWithContext(Context context, String eventId, Properties properties) {
        StatReporter.reportToChannel(context, eventId, properties);
    }

    public static void report(String modId, String eventId) {
        StatReporter.report(modId, eventId, null);
    }

    public static void report(String modId, String eventId, Properties properties) {
        StatReporter.report(modId, eventId, properties);
    }

    public static void report(int modId, int eventId) {
        StatReporter.report(modId, eventId);
    }

    public static void reportEvent(String modId, String eventId) {
        StatReporter.report(modId, eventId, null);
    }

    public static void reportEvent(String modId, String eventId, Properties properties) {
        StatReporter.report(modId, eventId, properties);
    }

    public static void reportProperties(String modId, String eventId, Properties properties) {
        StatReporter.report(modId, eventId, properties);
    }

    public static void trackEvent(String modId, String eventId) {
        StatReporter.report(modId, eventId, null);
    }

    public static void trackEvent(String modId, String eventId, Properties properties) {
        StatReporter.report(modId, eventId, properties);
    }

    public static void trackEventWithProps(String modId, String eventId, Properties properties) {
        StatReporter.report(modId, eventId, properties);
    }

    public static void track(String modId, String eventId) {
        StatReporter.report(modId, eventId, null);
    }

    public static void track(String modId, String eventId, Properties properties) {
        StatReporter.report(modId, eventId, properties);
    }

    public static void trackAction(String eventId, String modId) {
        StatReporter.report(modId, eventId, null);
    }

    public static void trackDetail(String eventId, String modId) {
        StatReporter.report(modId, eventId, null);
    }
}
