package bili;

/**
 * Two consecutive integer resource identifiers kept as public static constants.
 */
public final class ResIdsPair {

    public static final int resIdFirst = 2131233295;

    public static final int resIdSecond = 2131233296;
}
