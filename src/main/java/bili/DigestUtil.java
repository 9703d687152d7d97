/*
 * Static helpers for hashing and encoding: SHA-1 and HMAC-SHA1 digests over bytes from
 * ByteUtil.toBytes, hex encoding of byte arrays, a millisecond-to-second normalizer and a parser
 * for two longs written as "a;b".
 */
package bili;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DigestUtil {

    /**
     * Set once to 2010-01-01 in the default time zone; the time of day stays at the moment the
     * class loaded, because set() leaves those fields alone.
     */
    private static Calendar epochCalendar = Calendar.getInstance();

    static {
        epochCalendar.set(2010, 0, 1);
    }

    private static final char[] HEX_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static char[] toHexChars(byte[] bytes) {
        return toHexChars(bytes, true);
    }

    public static char[] toHexChars(byte[] bytes, boolean lower) {
        return encodeHex(bytes, lower ? HEX_LOWER : HEX_UPPER);
    }

    static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];

        int i = 0;
        for (int j = 0; i < l; ++i) {
            // High nibble first, then low. Byte 0xAB (-85) masks to 0xA0 and shifts to 10, giving
            // 'a', then 15 & -85 = 11 gives 'b'. The output is always twice the input length.
            out[j++] = toDigits[(240 & data[i]) >>> 4];
            out[j++] = toDigits[15 & data[i]];
        }

        return out;
    }

    public static String toHexString(byte[] bytes) {
        return new String(toHexChars(bytes));
    }

    // values after 2010-01-01 in milliseconds are converted to seconds
    static long toSeconds(long millis) {
        // Values past that instant are taken as milliseconds, so 1300000000000 becomes 1300000000.
        // A seconds value such as 1300000000 is far below the bound and is returned unchanged.
        if (millis > epochCalendar.getTime().getTime()) {
            millis = millis / 1000;
        }
        return millis;
    }

    public static byte[] hmacSha1(String data, String secret) {
        byte[] ret = null;
        try {
            byte[] secretBytes = ByteUtil.toBytes(secret);
            SecretKeySpec signingKey = new SecretKeySpec(secretBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(ByteUtil.toBytes(data));
            ret = rawHmac;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return ret;
    }

    static long[] parseLongPair(String str) {
        // Parts past the second are ignored. Fewer than two parts throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String[] strs = str.split(";");
        long[] ret = new long[2];
        ret[0] = Long.parseLong(strs[0]);
        ret[1] = Long.parseLong(strs[1]);

        return ret;
    }

    public static byte[] sha1(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(ByteUtil.toBytes(str));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
