package bili;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the app's lists and settings in the device's time zone. Times are epoch milliseconds;
 * a value below 100000000000 is read as epoch seconds (the server sends both), so 1700000000 and
 * 1700000000000 are the same moment. Weeks start on Monday.
 */
public class DateUtil {
    private static final long SECONDS_LIMIT = 100000000000L;

    private static long toMillis(long time) {
        return Math.abs(time) < SECONDS_LIMIT ? time * 1000L : time;
    }

    /**
     * A date "yyyy-MM-dd", or with withTime a date and time "yyyy-MM-dd HH:mm" (anything after it,
     * such as seconds, is ignored), as epoch milliseconds; 0 when the text is no such date.
     */
    public static long toMillis(String text, boolean withTime) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String format(long time, SimpleDateFormat format) {
        return format.format(new Date(toMillis(time)));
    }

    public static String format(long time, String pattern) {
        return format(time, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String format(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(long time, SimpleDateFormat format) {
        return format(time, format);
    }

    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatTime(long time) {
        return format(time);
    }

    public static String formatDate(long time, SimpleDateFormat format) {
        return format(time, format);
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    /**
     * Today's date as "yyyy-MM-dd", the key of the once-a-day records.
     */
    public static String today() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static String getDateString() {
        return today();
    }

    /**
     * How many calendar days before today the time lies: 0 today, 1 yesterday, negative in the
     * future.
     */
    private static int daysAgo(long time) {
        Calendar day = startOfDay(toMillis(time));
        Calendar today = startOfDay(System.currentTimeMillis());
        long diff = today.getTimeInMillis() - day.getTimeInMillis();
        return (int) Math.round(diff / (24 * 3600 * 1000.0));
    }

    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * "今天", "昨天", "前天" or "大前天" for the last four days, else the date in the given format.
     */
    public static String formatDay(long time, SimpleDateFormat format) {
        switch (daysAgo(time)) {
            case 0:
                return "今天";
            case 1:
                return "昨天";
            case 2:
                return "前天";
            case 3:
                return "大前天";
            default:
                return format(time, format);
        }
    }

    public static String formatRelative(long time, SimpleDateFormat format) {
        return formatDay(time, format);
    }

    public static boolean isToday(long time) {
        return daysAgo(time) == 0;
    }

    /**
     * Within the last three days, today included.
     */
    public static boolean isRecent(long time) {
        int days = daysAgo(time);
        return days >= 0 && days < 3;
    }

    private static Calendar mondayOf(long millis) {
        Calendar calendar = startOfDay(millis);
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return calendar;
    }

    private static int weeksFromNow(long time) {
        long diff = mondayOf(toMillis(time)).getTimeInMillis() - mondayOf(System.currentTimeMillis()).getTimeInMillis();
        return (int) Math.round(diff / (7 * 24 * 3600 * 1000.0));
    }

    public static boolean isThisWeek(long time) {
        return weeksFromNow(time) == 0;
    }

    public static boolean isNextWeek(long time) {
        return weeksFromNow(time) == 1;
    }

    /**
     * 1 for Monday through 7 for Sunday.
     */
    public static int getDayOfWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(time));
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /**
     * "周一" through "周日".
     */
    public static String getWeekday(long time) {
        return "周" + "一二三四五六日".charAt(getDayOfWeek(time) - 1);
    }

    public static int getYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(time));
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 1 for January through 12.
     */
    public static int getMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(time));
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * A duration in seconds as {days, hours, minutes, seconds}.
     */
    public static long[] splitSeconds(long seconds) {
        return new long[]{seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
    }
}
