/*
 * Maps two motion duration key names to the ids 600 and 601, and maps those ids on to 2 and 1;
 * both lookups return -1 for any other input.
 */
package bili;

import androidx.constraintlayout.core.motion.utils.TypedValues;

public final class DurationKeys {
    static {
        String name = TypedValues.MotionScene.NAME;
    }

    public static int parseDurationKey(String key) {
        // A switch on a String throws NullPointerException when key is null.
        switch (key) {
            case "defaultDuration":
                return 600;
            case "layoutDuringTransition":
                return 601;
            default:
                return -1;
        }
    }

    public static int formatDurationKey(int key) {
        switch (key) {
            case 600:
                return 2;
            case 601:
                return 1;
            default:
                return -1;
        }
    }
}
