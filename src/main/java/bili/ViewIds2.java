package bili;

public final class ViewIds2 {

    /**
     * The view id is held as a literal and must be kept equal to the generated id.
     */
    public static final int ROOT_VIEW_ID = 2131300604;
}
