/*
 * Declares an empty final class with no members.
 */
package bili;

public final class EmptyStub3 {
}
