/*
 * Declares a final class with no members.
 */
package bili;

public final class EmptyHolder6 {
}
