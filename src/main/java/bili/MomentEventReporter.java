/*
 * Sends fixed analytics events with no extra fields. Each static method builds a fresh property
 * set from EventTracker.createProperties("600") and reports it under its hard-coded event code
 * with the application context. No state is kept between calls, so the methods can run in any
 * order. Two pairs share a code: reportEvent23422 with reportEvent23422Again, and reportEvent23407
 * with reportEvent23407Again, so each pair produces identical events.
 */
package bili;

import java.util.Properties;

public class MomentEventReporter {

    /**
     * Looks up the context from the AppContext singleton on each call instead of holding it.
     */
    public static void reportEvent23422() {

        String eventCode = "23422";
        // "600" is the same first value FeedExposureTracker passes to EventTracker.reportEvent.
        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23411() {

        String eventCode = "23411";

        // A new Properties object is made per call, so adding fields here changes only this event.
        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23410() {

        String eventCode = "23410";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    /**
     * Identical to reportEvent23422 in code and properties, so the receiving side cannot tell
     * which of the two ran.
     */
    public static void reportEvent23422Again() {

        String eventCode = "23422";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23409() {

        String eventCode = "23409";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23416() {

        String eventCode = "23416";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23401() {

        String eventCode = "23401";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23407() {

        String eventCode = "23407";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23408() {

        String eventCode = "23408";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23403() {

        String eventCode = "23403";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    /**
     * Same code and properties as reportEvent23407, so reports from either method cannot be told
     * apart.
     */
    public static void reportEvent23407Again() {

        String eventCode = "23407";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23405() {

        String eventCode = "23405";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23406() {

        String eventCode = "23406";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23429() {

        String eventCode = "23429";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23421() {

        String eventCode = "23421";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23427() {

        String eventCode = "23427";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    public static void reportEvent23404() {

        String eventCode = "23404";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }

    /**
     * Adding another event means copying this pattern with its own code, since the methods share
     * no helper.
     */
    public static void reportEvent23413() {

        String eventCode = "23413";

        Properties properties = EventTracker.createProperties("600");
        EventTracker.reportWithContext(AppContext.getInstance().getContext(), eventCode, properties);
    }
}
