/*
 * Holds two int constants, both assigned in a static initializer rather than at their declaration.
 */
package bili;

public final class ResourceIdsB {
    public static final int firstResourceId;
    public static final int secondResourceId;
    static {
        firstResourceId = 2131492947;
        secondResourceId = 2131492994;
    }
}
