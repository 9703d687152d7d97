/*
 * Holds one int constant, assigned in a static initializer rather than at its declaration.
 */
package bili;

public final class ResourceIdsA {
    public static final int resourceId;
    static {
        resourceId = 2131300710;
    }
}
