/*
 * Final class with no fields or methods of its own.
 */
package bili;

public final class EmptyHolderFive {}
