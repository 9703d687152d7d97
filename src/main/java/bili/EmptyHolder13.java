/*
 * Declares an empty final class with no members or behaviour.
 */
package bili;

public final class EmptyHolder13 {
}
