package bili;

/**
 * A rich part of a message or moment text: an emoji (type 1), a picture, a shared link, a red
 * packet, a mention (16), a topic (17) and the like. start and length place it in the text (in
 * characters); value holds its payload (the emoji code, the mentioned user's or the topic's JSON
 * or text) and extra an optional fifth element. Stored as the JSON array
 * [type, start, length, value(, extra)].
 */
public class EmojiLink {
    public int type;
    public int start;
    public int length;
    public String value;
    public String extra;

    public EmojiLink(int type, int start, int length, String value) {
        this.type = type;
        this.start = start;
        this.length = length;
        this.value = value;
    }

    public EmojiLink(int type, int start, int length, String value, String extra) {
        this(type, start, length, value);
        this.extra = extra;
    }

    public EmojiLink(EmojiLink link) {
        this(link.type, link.start, link.length, link.value, link.extra);
    }
}
