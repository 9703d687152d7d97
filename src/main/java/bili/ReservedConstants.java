/*
 * Final class with no members.
 */
package bili;

public final class ReservedConstants {
}
