package bili;

/**
 * Assigned in a static block, so these are not compile-time constants.
 */
public final class AttrIds2 {
    public static final int aspectRatioSize;
    public static final int attrPadding;
    public static final int attrHeight;
    public static final int attrMargin;

    static {
        aspectRatioSize = 2130772022;
        attrPadding = 2130772023;
        attrHeight = 2130772024;
        attrMargin = 2130772025;
    }
}
