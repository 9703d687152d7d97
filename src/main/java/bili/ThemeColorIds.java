/*
 * Exposes four fixed integer color ids as constants, each assigned once in a static initializer.
 */
package bili;

public final class ThemeColorIds {
    public static final int primaryColorId;
    public static final int secondaryColorId;
    public static final int accentColorId;
    public static final int textColorId;

    static {
        primaryColorId = 2131099836;
        secondaryColorId = 2131100112;
        accentColorId = 2131100406;
        textColorId = 2131100533;
    }
}
