/*
 * Declares a final class that has no declared fields or methods.
 */
package bili;

public final class PlaceholderClass {
}
