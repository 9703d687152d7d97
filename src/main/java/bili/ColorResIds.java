/*
 * Four fixed integer color resource identifiers, exposed as public static constants.
 */
package bili;

public final class ColorResIds {

    public static final int colorAccent = 2131099807;

    public static final int colorBackground = 2131099858;

    public static final int colorPrimary = 2131099881;

    public static final int colorText = 2131099898;
}
