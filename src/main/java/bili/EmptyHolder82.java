/*
 * Declares an empty final class with no members of its own.
 */
package bili;

public final class EmptyHolder82 {
}
