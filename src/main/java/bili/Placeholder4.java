/*
 * Final class with no members that only declares the type.
 */
package bili;

public final class Placeholder4 {
}
