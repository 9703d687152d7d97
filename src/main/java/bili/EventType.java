/*
 * Event categories with fixed numeric codes; getNumber returns the code for protocol enum use, and
 * fromCode maps a code back.
 */
package bili;

public enum EventType implements ProtoInternal.EnumNumber {
    OTHER(0),
    PAGEVIEW(1),
    CLICK(2),
    EXPOSURE(3),
    SYSTEM(4),
    TRACKER(5),

    CUSTOM(7),
    COMPATIBLE(8),
    PLAYER(9),

    UNRECOGNIZED(-1);

    public final int code;

    private EventType(int code) {
        this.code = code;
    }

    /**
     * Maps a code to its constant, e.g. 7 to CUSTOM; 6, -1 and any other unlisted code return null
     * rather than UNRECOGNIZED, so callers must handle null.
     */
    public static EventType fromCode(int code) {
        switch (code) {
            case 0:
                return OTHER;
            case 1:
                return PAGEVIEW;
            case 2:
                return CLICK;
            case 3:
                return EXPOSURE;
            case 4:
                return SYSTEM;
            case 5:
                return TRACKER;
            case 7:
                return CUSTOM;
            case 8:
                return COMPATIBLE;
            case 9:
                return PLAYER;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        return this.code;
    }
}
