/*
 * Final class with no fields or methods declared.
 */
package bili;

public final class EmptyHolderTwo3 {}
