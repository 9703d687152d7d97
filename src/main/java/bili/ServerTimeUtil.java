/*
 * Keeps a process-wide offset, in whole seconds, between server time and local time;
 * currentTimeSeconds adds it to the local clock. Server time is parsed from an HTTP-date string in
 * GMT. syncTime stores a new offset only when its magnitude reaches the deviation threshold. The
 * shared SimpleDateFormat, which is not thread-safe, is used only inside synchronized methods.
 */
package bili;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerTimeUtil {

    private static final AtomicInteger offsetSeconds = new AtomicInteger(0);
    private static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");
    private static SimpleDateFormat httpDateFormat;

    static {
        httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        httpDateFormat.setTimeZone(GMT_ZONE);
        // Strict parsing makes malformed dates throw ParseException, which leaves the offset
        // unchanged.
        httpDateFormat.setLenient(false);
    }

    public static void syncTimeDefault(String serverTimeStr, Date localDate) {
        syncTime(serverTimeStr, localDate, 0);
    }
    /**
     * @param deviation 客户端时间和服务端时间的偏差，超过该值才会更新
     */
    public static synchronized void syncTime(String serverTimeStr, Date localDate, int deviation) {

        try {
            Date serverDate = httpDateFormat.parse(serverTimeStr);
            long differ = serverDate.getTime() - localDate.getTime();
            // Integer division truncates toward zero: a 1999 ms difference gives 1 s and −1500 ms
            // gives −1 s.
            int newOffsetSeconds = (int) (differ / 1000);
            // With deviation 0, as in syncTimeDefault, every successful parse replaces the offset,
            // even with 0.
            if (Math.abs(newOffsetSeconds) >= deviation) {
                offsetSeconds.set(newOffsetSeconds);
                android.util.Log.e("QCloudHttp", "NEW TIME OFFSET is " + newOffsetSeconds + "s");
            }

        } catch (ParseException e) { }
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis()/1000 + offsetSeconds.get();
    }

    public static synchronized String formatHttpDate(Date date) {
        return httpDateFormat.format(date);
    }
}
