/*
 * Subclass of BaseNotification that adds no members of its own.
 */
package bili;

public class PlaceholderNotification extends BaseNotification {
}
