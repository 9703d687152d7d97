package bili;

/**
 * Compile-time int constants are inlined by callers, so a changed value needs callers rebuilt.
 */
public final class ThemeIds {
    public static final int attr7f04015c = 2130968924;
    public static final int attr7f040659 = 2130970201;
    public static final int attr7f040660 = 2130970208;
    public static final int attr7f040663 = 2130970211;
}
