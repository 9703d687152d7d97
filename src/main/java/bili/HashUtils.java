/*
 * Hashes strings to MD5 or SHA-1 digests of their default-charset bytes and renders digests as
 * lowercase hex. MD5 reuses one lazily created MessageDigest that is shared across calls. It is
 * created under the class lock and used under its own lock. SHA-1 gets a new MessageDigest on
 * every call. An empty string yields a null digest, and toHex passes null or empty input through
 * as null.
 */
package bili;

import com.tencent.common.log.TLog;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    private static MessageDigest md5Digest;

    public static String toHex(byte[] arr) {
        if (arr != null && arr.length != 0) {
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < arr.length; ++i) {
                // Masking with 255 turns the signed byte into 0–255, and values below 16 get a
                // leading zero so every byte takes two digits. For example, byte -1 becomes 255
                // and then "ff", and byte 10 becomes "0a".
                int value = arr[i] & 255;
                if (value < 16) {
                    buffer.append("0");
                }

                buffer.append(Integer.toHexString(value));
            }

            return buffer.toString();
        } else {
            return null;
        }
    }

    public static byte[] md5Bytes(String data) {
        if (data.length() == 0) {
            return null;
        }
        MessageDigest digest = getMd5Digest();
        if (digest == null) {
            throw new IllegalAccessError("no md5 algorithm");
        }
        // If digesting throws, the error is printed and this empty array is returned, which md5Hex
        // then turns into null through toHex.
        byte[] res = new byte[0];
        try {
            // The digest object is shared between threads, so the lock keeps inputs from mixing.
            // digest() also resets it for the next caller.
            synchronized (digest) {
                res = digest.digest(data.getBytes(Charset.defaultCharset()));
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return res;
    }

    public static byte[] sha1Bytes(String data) {
        if (data != null && data.length() != 0) {
            MessageDigest digest = null;

            try {
                digest = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException error) {
                error.printStackTrace();
            }
            if (digest == null) {
                throw new IllegalAccessError("no SHA-1 algorithm");
            }
            return digest.digest(data.getBytes(Charset.defaultCharset()));
        } else {
            return null;
        }
    }

    public static String md5Hex(String data) {
        return toHex(md5Bytes(data));
    }

    /**
     * The class lock ensures only one MD5 instance is created. When the algorithm is missing, it
     * returns null and the next call tries again.
     */
    private static synchronized MessageDigest getMd5Digest() {
        if (md5Digest == null) {
            try {
                md5Digest = MessageDigest.getInstance("md5");
            } catch (NoSuchAlgorithmException error) {
                TLog.printStackTrace(error);
                return null;
            }
        }
        return md5Digest;
    }

    public static String sha1Hex(String data) {
        return toHex(sha1Bytes(data));
    }
}
