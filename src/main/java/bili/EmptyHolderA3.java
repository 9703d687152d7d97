/*
 * Final class with no members beyond the implicit default constructor.
 */
package bili;

public final class EmptyHolderA3 {}
