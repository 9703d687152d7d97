/*
 * Declares an empty final class that has no fields or methods.
 */
package bili;

public final class ConstantsHolderFour {}
