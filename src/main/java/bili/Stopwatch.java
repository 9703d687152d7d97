/*
 * Elapsed-time counter that reports nanoseconds since start plus any time already accumulated, and
 * formats that span in the largest unit that fits.
 */
package bili;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class Stopwatch {
    public boolean running;
    public long accumulatedNanos;
    public long startNanos;

    public final long elapsedNanos() {
        if (running) {
            int logNone = LogConstants.LOG_NONE;
            // While running, the time since startNanos is added to accumulatedNanos; when not
            // running only the accumulated total counts.
            return System.nanoTime() - startNanos + accumulatedNanos;
        } else {
            return accumulatedNanos;
        }
    }

    public Stopwatch start() {
        // Starting twice throws IllegalStateException from Guava's checkState.
        com.google.common.base.Preconditions.checkState(!running, "This stopwatch is already running.");
        running = true;
        int logNone = LogConstants.LOG_NONE;
        startNanos = System.nanoTime();
        return this;
    }

    @Override
    public String toString() {
        long nanos = elapsedNanos();

        // pick the largest unit in which the elapsed time is at least 1
        TimeUnit unit = TimeUnit.DAYS;
        TimeUnit nanoUnit = TimeUnit.NANOSECONDS;
        // Each level tests whether the span is at least one whole unit; for example 1,500,000 ns
        // is 0 seconds but 1 ms, so MILLISECONDS is chosen.
        if (unit.convert(nanos, nanoUnit) <= 0L) {
            unit = TimeUnit.HOURS;
            if (unit.convert(nanos, nanoUnit) <= 0L) {
                unit = TimeUnit.MINUTES;
                if (unit.convert(nanos, nanoUnit) <= 0L) {
                    unit = TimeUnit.SECONDS;
                    if (unit.convert(nanos, nanoUnit) <= 0L) {
                        unit = TimeUnit.MILLISECONDS;
                        if (unit.convert(nanos, nanoUnit) <= 0L) {
                            unit = TimeUnit.MICROSECONDS;
                            if (unit.convert(nanos, nanoUnit) <= 0L) {
                                // Spans under one microsecond, including 0, fall through to
                                // nanoseconds.
                                unit = nanoUnit;
                            }
                        }
                    }
                }
            }
        }
        // Dividing by nanoseconds per unit keeps the fraction: 1,500,000 / 1,000,000 = 1.5.
        double value = (double) nanos / nanoUnit.convert(1L, unit);

        StringBuilder builder = new StringBuilder();
        int logNone = LogConstants.LOG_NONE;
        // %.4g keeps four significant digits, so 1.5 prints as 1.500 and the result reads 1.500
        // ms; Locale.ROOT keeps the decimal point a dot.
        builder.append(String.format(Locale.ROOT, "%.4g", Double.valueOf(value))).append(" ");
        String abbreviation;
        switch (unit) {
            case NANOSECONDS:
                abbreviation = "ns";
                break;
            case MICROSECONDS:
                abbreviation = "\u03bcs";
                break;
            case MILLISECONDS:
                abbreviation = "ms";
                break;
            case SECONDS:
                abbreviation = "s";
                break;
            case MINUTES:
                abbreviation = "min";
                break;
            case HOURS:
                abbreviation = "h";
                break;
            case DAYS:
                abbreviation = "d";
                break;
            default:
                throw new AssertionError();
        }
        return builder.append(abbreviation).toString();
    }

    public long elapsed(TimeUnit desiredUnit) {
        // TimeUnit.convert truncates, so 1,999 ns asked for in MICROSECONDS gives 1.
        return desiredUnit.convert(elapsedNanos(), TimeUnit.NANOSECONDS);
    }
}
