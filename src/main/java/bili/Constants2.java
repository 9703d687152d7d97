/*
 * Declares the final type Constants2 with no members at all.
 */
package bili;

public final class Constants2 {
}
