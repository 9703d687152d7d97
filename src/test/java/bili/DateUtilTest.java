package bili;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    @Test
    public void secondsAndMillisecondsGiveTheSameDate() {
        assertEquals(DateUtil.format(1700000000000L, "yyyy-MM-dd HH:mm"), DateUtil.format(1700000000L, "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void recentDaysAreNamedAndOlderOnesFormatted() {
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("MM月dd", Locale.CHINA);
        assertEquals("昨天", DateUtil.formatDay(now - day, format));
        assertEquals("大前天", DateUtil.formatDay(now - 3 * day, format));
        assertEquals(format.format(now - 10 * day), DateUtil.formatDay(now - 10 * day, format));
        assertArrayEquals(new long[]{1, 1, 1, 1}, DateUtil.splitSeconds(86400 + 3600 + 61));
    }
}
