/*
 * Declares a final class with no declared members.
 */
package bili;

public final class ClubUiConstants {
}
