package bili;

/**
 * Assigned in a static block, so this is not a compile-time constant.
 */
public final class LayoutIds2 {
    public static final int layoutMain;

    static {
        layoutMain = 2131494158;
    }
}
