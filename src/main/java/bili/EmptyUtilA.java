/*
 * Declares an empty final class with no members or behavior.
 */
package bili;

public final class EmptyUtilA {
}
