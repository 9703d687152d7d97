package bili;

import java.util.Locale;

/**
 * Number helpers of the live room: a slider value scaled onto a filter's range, and the running
 * time of a stream as text.
 */
public final class ValueUtil {
    private ValueUtil() {
    }

    /**
     * Maps value out of 0..inputMax onto 0..outputMax, rounded to the nearest step and clamped;
     * e.g. 50 of 100 onto 9 gives 5.
     */
    public static int scaleValue(int outputMax, int inputMax, int value) {
        if (inputMax <= 0) {
            return 0;
        }
        int clamped = Math.max(0, Math.min(inputMax, value));
        return Math.round(clamped * (float) outputMax / inputMax);
    }

    /**
     * Seconds as "mm:ss", with the hours in front ("h:mm:ss") once an hour has passed.
     */
    public static String formatElapsed(long seconds) {
        long s = Math.max(0, seconds);
        long hours = s / 3600;
        long minutes = (s % 3600) / 60;
        long secs = s % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
