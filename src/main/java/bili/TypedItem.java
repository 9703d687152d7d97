/*
 * Lets an item report its ItemType through one getter.
 */
package bili;

public interface TypedItem {
    ItemType getType();
}
