package bili;

public final class AttrIds {
    public static final int FLAG_NONE = 0;
    public static final int FLAG_SET = 1;
    /**
     * Raw attribute id literals. They do not follow changes to the generated resource table.
     */
    public static final int[] attrResIds = new int[]{2130969856, 2130969945};
}
