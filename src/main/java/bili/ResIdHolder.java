/*
 * Holds two int constants, firstResId and secondResId.
 */
package bili;

public final class ResIdHolder {
    public static final int firstResId = 2131361795;
    public static final int secondResId = 2131361813;
}
