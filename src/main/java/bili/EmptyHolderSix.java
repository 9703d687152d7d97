/*
 * Final class with no declared members at all.
 */
package bili;

public final class EmptyHolderSix {}
