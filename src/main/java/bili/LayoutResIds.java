package bili;

public final class LayoutResIds {
    /**
     * Raw resource id literal. Unlike an R reference, it does not follow changes to the generated
     * resource table.
     */
    public static final int layoutResId = 2131231490;
}
