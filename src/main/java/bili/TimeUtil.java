package bili;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Milliseconds of the start (00:00:00.000, local time) of the day that holds date.
     */
    public static long getDayStartTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
