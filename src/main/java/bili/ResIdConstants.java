/*
 * Holds one int constant named resId.
 */
package bili;

public final class ResIdConstants {
    public static final int resId = 2131756171;
}
