/*
 * Factory methods for SimpleBasePlayer position suppliers: one returns a fixed position and one
 * extrapolates from a position captured at creation.
 */
package bili;

import android.os.SystemClock;

import com.google.android.exoplayer2.SimpleBasePlayer;

public final class PositionSuppliers {
    static {
        SimpleBasePlayer.PositionSupplier zero = SimpleBasePlayer.PositionSupplier.ZERO;
    }

    public static SimpleBasePlayer.PositionSupplier getExtrapolating(final long position, final float playbackSpeed) {
        // Captured once; each later call adds the elapsed time scaled by speed. For example,
        // position 1000 at speed 2.0 gives 2000 after 500 ms.
        final long updateTimeMs = SystemClock.elapsedRealtime();
        return () -> {
            long elapsedSinceUpdateMs = SystemClock.elapsedRealtime() - updateTimeMs;
            return ((long) (elapsedSinceUpdateMs * playbackSpeed)) + position;
        };
    }

    public static SimpleBasePlayer.PositionSupplier getConstant(final long position) {
        return () -> position;
    }
}
