/*
 * Declares a final class with no members or behaviour.
 */
package bili;

public final class EmptyHelper2 {
}
