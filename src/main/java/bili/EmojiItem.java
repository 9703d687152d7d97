package bili;

/**
 * One cell of the emoji panel: the code that goes into a message link (type 1), the emoji's text
 * (empty for a filler cell) and the drawable shown for it.
 */
public class EmojiItem {
    public String code;
    public String text;
    public int iconRes;

    public EmojiItem(String code, String text, int iconRes) {
        this.code = code;
        this.text = text;
        this.iconRes = iconRes;
    }
}
