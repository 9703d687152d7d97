package bili;

/**
 * Marks a span that stands for a tag in the chat input (such as the go-to-wall tag), so the input
 * can find the tag among its spans.
 */
public interface TagSpan {
}
