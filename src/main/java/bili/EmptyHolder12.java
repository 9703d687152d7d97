/*
 * Declares an empty final class that has no members or behavior.
 */
package bili;

public final class EmptyHolder12 {
}
