package bili;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shielded call list's times: a record of today shows its time of day, an older one its date.
 */
@RunWith(RobolectricTestRunner.class)
public class RejectedRecordManagerTest {
    @Test
    public void todayShowsTheTimeAndEarlierDaysTheDate() {
        long now = System.currentTimeMillis();
        long earlier = now - 3 * 24 * 3600 * 1000L;
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(now)), RejectedRecordManager.formatTime(now));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(earlier)), RejectedRecordManager.formatTime(earlier));
    }
}
