package bili;

import android.os.SystemClock;

import com.tencent.common.log.TLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks when a page starts its work, so the time it takes shows in the log.
 */
public final class PageTracer {
    private static final String TAG = "PageTracer";
    private static final Map<String, Long> starts = new HashMap<>();

    private PageTracer() {
    }

    /** Notes the start of page's work; a later begin of the same page starts the count again. */
    public static synchronized void begin(String page) {
        long now = SystemClock.elapsedRealtime();
        Long last = starts.put(page, now);
        TLog.d(TAG, page + " begin" + (last != null ? " (" + (now - last) + " ms after the last)" : ""));
    }
}
