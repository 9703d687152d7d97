package bili;

/**
 * A stand-in value for a slot that holds nothing yet; EMPTY is the shared one.
 */
public final class Placeholder {
    public static final Placeholder EMPTY = new Placeholder();
}
