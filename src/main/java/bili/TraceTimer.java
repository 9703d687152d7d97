package bili;

import android.os.SystemClock;
import android.util.Log;

/**
 * Marks where a traced step of a screen runs: logs the tag and step with the uptime at which it
 * was reached, so the times of the steps can be read off the log.
 */
public class TraceTimer {
    public final String tag;
    public final String step;
    public final long startMs;

    public TraceTimer(String tag, String step) {
        this.tag = tag;
        this.step = step;
        this.startMs = SystemClock.uptimeMillis();
        Log.v(tag, step + " at " + startMs + "ms");
    }
}
