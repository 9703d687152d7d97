package bili;

public final class StyleIds {

    /**
     * Ids assigned once in the static initializer.
     */
    public final static int primaryStyleRes;
    public final static int secondaryStyleRes;

    static {
        primaryStyleRes = 2130771984;
        secondaryStyleRes = 2130771985;
    }
}
