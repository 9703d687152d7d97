package bili;

/**
 * Declares no members, and being final it cannot be subclassed.
 */
public final class UtilityHolderD {
}
