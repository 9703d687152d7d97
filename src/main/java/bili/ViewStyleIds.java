package bili;

public final class ViewStyleIds {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_ALT = 1;

    public static final int STATE_DEFAULT = 0;

    public static final int STATE_ALT = 2;

    /**
     * pairStyleIds holds two entries and tabStyleIds four, so index only within those lengths.
     */
    public static final int[] pairStyleIds = new int[]{
            2130969215,
            2130969355
    };

    public static final int[] tabStyleIds = new int[]{
            2130969207,
            2130969214,
            2130969518,
            2130969687
    };
}
