/*
 * Final class with no members; it cannot be subclassed.
 */
package bili;

public final class Constants {
}
