/*
 * Declares an empty final class with no declared fields or methods.
 */
package bili;

public final class UtilityHolderF {
}
