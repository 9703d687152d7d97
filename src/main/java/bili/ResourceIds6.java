/*
 * Holds two style resource ids, the app theme and a second theme, as public constants.
 */
package bili;

public final class ResourceIds6 {
    public static final int RES_ID_FIRST = R.style.KingAppTheme;
    public static final int RES_ID_SECOND = R.style.KingSoDeleteTheme;
}
