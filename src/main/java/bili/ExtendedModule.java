/*
 * Subclass of PlaceholderNotification that adds no members and inherits all behavior unchanged.
 */
package bili;

public class ExtendedModule extends PlaceholderNotification {
}
