package bili;

import java.util.Properties;

/**
 * Reports of a module page (a web page opened with an event id and a module id): its stay is a
 * timed event opened on enter and closed on exit; actions and load errors are single events of
 * the module. Event id 0 means the page reports nothing.
 */
public final class ModuleStat {
    private ModuleStat() {
    }

    public static void onEnter(int eventId, int modId) {
        if (eventId == 0) {
            return;
        }
        StatReporter.startEvent(String.valueOf(eventId), String.valueOf(modId));
    }

    public static void onExit(int eventId) {
        if (eventId == 0) {
            return;
        }
        StatReporter.reportClose(eventId);
    }

    public static void reportAction(int eventId, int modId) {
        StatReporter.reportAction(modId, eventId);
    }

    public static void reportError(int eventId, int modId, String error) {
        Properties properties = new Properties();
        properties.setProperty("error", error == null ? "" : error);
        StatReporter.reportCodeEvent(modId, eventId, properties);
    }
}
