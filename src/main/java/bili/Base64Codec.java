package bili;

import android.util.Base64;

/**
 * Base64 text for byte values kept in string stores. null in, or text that is no Base64, gives
 * null out.
 */
public final class Base64Codec {

    public static String encode(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
