package bili;

/**
 * Assigned in a static block, so these are not compile-time constants.
 */
public final class DimenIds {
    public static final int dimenSmall;
    public static final int dimenLarge;

    static {
        dimenSmall = 2131165354;
        dimenLarge = 2131165940;
    }
}
