/*
 * Routes report events to StatReporter.report. Both public methods run the same guard and call and
 * differ only in name.
 */
package bili;

import com.tencent.common.log.TLog;

import java.util.Properties;

/**
 * mtab上报类
 */
public class MtabReporter {

    /**
     * 使用 { StatReporter } 上报数据
     */
    public static void reportViaTracker(String eventId, Properties params) {
        if (!isInited()) {
            TLog.i("mtabgReport", "app not inited yet");
            return;
        }
        StatReporter.report(eventId, params);
    }

    /**
     * 使用 { StatReporter } 上报
     */
    public static void reportViaStatistics(String eventId, Properties params) {
        if (!isInited()) {
            TLog.i("mtabgReport", "app not inited yet");
            return;
        }
        StatReporter.report(eventId, params);
    }

    public static boolean isInited() {
        // Fixed to true, so the not-inited log branch in both report methods is never reached.
        return true;
    }

}
