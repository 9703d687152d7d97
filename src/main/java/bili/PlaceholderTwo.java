/*
 * Empty final class with no members, so it holds no state or behaviour.
 */
package bili;

public final class PlaceholderTwo {
}
