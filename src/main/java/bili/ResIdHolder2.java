/*
 * Holds a single view id, R.id.matchScopeGroup, in a static constant.
 */
package bili;

public final class ResIdHolder2 {
    public static final int resId;

    static {
        resId = R.id.matchScopeGroup;
    }
}
