package bili;

import java.util.TimeZone;

/**
 * Times of notification and call records (epoch milliseconds) for their lists: the time of day
 * for today's records, the date for older ones.
 */
public class TimeFormatUtil {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Days since the epoch in the device's time zone: equal for two times of the same day. */
    public static long dayIndex(long time) {
        return Math.floorDiv(time + TimeZone.getDefault().getOffset(time), DAY_MILLIS);
    }

    /** "HH:mm". */
    public static String formatTimeOfDay(long time) {
        return DateUtil.format(time, "HH:mm");
    }

    public static String formatTodayTime(long time) {
        return formatTimeOfDay(time);
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(long time) {
        return DateUtil.format(time, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long time) {
        return DateUtil.format(time, "yyyy-MM-dd HH:mm");
    }
}
