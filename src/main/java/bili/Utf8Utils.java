/*
 * Measures text in UTF-8 bytes, corrects that length for emoji links whose replacement text
 * differs in byte length from the stored link length, and decodes a byte range into a string.
 */
package bili;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class Utf8Utils {

    public static int getByteDelta(EmojiLink emojiLink) {
        // Replacement text by type: 1 gives "em", 5 or 16 gives the emoji text for the value, 17
        // gives the value as text, and anything else gives "". For example, type 1 with length 3
        // yields a delta of 2 - 3 = -1.
        String emJ = emojiLink.type == 1 ? "em" : emojiLink.type == 5 || emojiLink.type == 16 ? ViewUtil.getEmojiText(emojiLink.value) : emojiLink.type == 17 ? "" + emojiLink.value : "";
        return utf8Length(emJ) - emojiLink.length;
    }

    public static int remainingLength(CharSequence content, List<EmojiLink> emojiLinks) {
        int length = utf8Length(content);
        for (EmojiLink emojiLink : emojiLinks) {
            // Stops at the first link that starts at or beyond the running length, so later links
            // are skipped even if they start earlier. For example, 10 bytes with one type-1 link
            // of length 3 at start 0 gives 10 - (-1) = 11.
            if (emojiLink.start >= length) {
                break;
            }
            length -= getByteDelta(emojiLink);
        }
        return length;
    }

    public static int utf8Length(CharSequence cs) {
        // Null and empty input both count as 0 bytes.
        if (cs == null) {
            return 0;
        }
        try {
            if (TextUtils.isEmpty(cs)) {
                return 0;
            }
            return cs.toString().getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String decodeUtf8(byte[] data, int start, int end) {
        String result;
        // Copies bytes from start up to but not including end; if end is below start, the array
        // size is negative and creation throws.
        byte[] tmp = new byte[(end - start)];
        int index = 0;
        while (start < end) {
            tmp[index] = data[start];
            start++;
            index++;
        }
        try {
            result = new String(tmp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = "";
            e.printStackTrace();
            return result;
        }
        return result;
    }
}
