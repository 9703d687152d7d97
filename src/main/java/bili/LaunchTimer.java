package bili;

import android.os.SystemClock;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch timer that MainApplication puts in SharedHolder. Counts only while {@link #enabled}
 * (test-server builds): begin starts the clock, mark and trace record a step with the time since
 * begin, end stops the clock and report logs the steps under the timer's tag.
 */
public class LaunchTimer implements SharedResource {
    /** Set by MainApplication; while false every call does nothing. */
    public static boolean enabled = false;

    private final String tag;
    private final String subTag;
    private final List<String> steps = new ArrayList<>();
    private long beginTime = -1;
    private long endTime = -1;

    public LaunchTimer(String tag, String subTag) {
        this.tag = tag;
        this.subTag = subTag;
    }

    @Override
    public synchronized void begin() {
        if (!enabled) {
            return;
        }
        steps.clear();
        beginTime = SystemClock.elapsedRealtime();
        endTime = -1;
    }

    @Override
    public synchronized void mark(String step) {
        if (!enabled) {
            return;
        }
        // A step before any begin counts from the first step.
        if (beginTime < 0) {
            beginTime = SystemClock.elapsedRealtime();
        }
        steps.add(step + ": " + (SystemClock.elapsedRealtime() - beginTime) + "ms");
    }

    @Override
    public void trace(String step) {
        mark(step);
    }

    @Override
    public void log(String message) {
        if (enabled) {
            TLog.d(tag, subTag + message);
        }
    }

    @Override
    public synchronized void end() {
        if (enabled && beginTime >= 0) {
            endTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void report() {
        if (!enabled || beginTime < 0) {
            return;
        }
        StringBuilder sb = new StringBuilder(subTag);
        for (String step : steps) {
            sb.append('\n').append(step);
        }
        if (endTime >= 0) {
            sb.append("\ntotal: ").append(endTime - beginTime).append("ms");
        }
        TLog.i(tag, sb.toString());
    }
}
