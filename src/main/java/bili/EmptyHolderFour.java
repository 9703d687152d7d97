/*
 * Final class declaring no fields, constructors or methods.
 */
package bili;

public final class EmptyHolderFour {}
