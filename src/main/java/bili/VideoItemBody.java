/*
 * Typed item with a count and a type tag that defaults to videoItem.
 */
package bili;

public final class VideoItemBody extends TypedItem<Object> {
    public int count;
    public String type = "videoItem";
}
