/*
 * Holds one integer resource id constant named layoutId.
 */
package bili;

public final class ResIds2 {
    public static final int layoutId = 2131821423;
}
