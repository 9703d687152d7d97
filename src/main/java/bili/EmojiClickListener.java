package bili;

/**
 * Told which cell of the emoji panel was tapped: an emoji, or the delete key.
 */
public interface EmojiClickListener {
    void onEmojiClick(EmojiItem item);
}
