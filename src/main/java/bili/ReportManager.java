package bili;

import java.util.Map;
import java.util.Properties;

/**
 * Reports one event of the app's own measurements (such as the background traffic) with its
 * outcome: whether it succeeded, how long it took and its size (-1 when not measured), and its
 * fields.
 */
public final class ReportManager {
    private ReportManager() {
    }

    public static void report(String event, boolean success, long elapse, long size, Map<String, String> fields) {
        Properties properties = Analytics.createProperties();
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getKey() != null && field.getValue() != null) {
                    properties.setProperty(field.getKey(), field.getValue());
                }
            }
        }
        properties.setProperty("success", success ? "1" : "0");
        properties.setProperty("elapse", String.valueOf(elapse));
        properties.setProperty("size", String.valueOf(size));
        Analytics.reportEvent(event, properties);
    }
}
