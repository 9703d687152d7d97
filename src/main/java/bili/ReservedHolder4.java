/*
 * A final class with no members, so it declares nothing to use.
 */
package bili;

public final class ReservedHolder4 {
}
