package bili;

public final class ColorIds {
    /**
     * Compile-time constant, so Java inlines it into callers; they must be recompiled if it
     * changes.
     */
    public static final int primaryColor = 2131100550;
}
