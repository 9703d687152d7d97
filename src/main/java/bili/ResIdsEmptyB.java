package bili;

/**
 * Final class with an empty body; it defines no constants.
 */
public final class ResIdsEmptyB {
}
