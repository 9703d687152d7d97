/*
 * Declares an empty final class with no declared members.
 */
package bili;

public final class EmptyHolderA5 {
}
