/*
 * Supplies the feed item data stored at a given index.
 */
package bili;

public interface ItemProvider {
    FeedItemData2 getItemAt(int index);
}
