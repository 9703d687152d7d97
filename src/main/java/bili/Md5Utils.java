/*
 * Computes a lowercase hex MD5 of a file, hashing either the whole file or, for large files, a
 * head part and a tail part. One static MessageDigest is created in the static block, reset and
 * fed by fileMd5, and its bytes are turned into text by toHex, which writes two characters per
 * byte through appendHexPair. Because that digest is shared static state, two hashes must not run
 * at the same time. Any failure returns an empty string instead of throwing.
 */
package bili;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    protected static MessageDigest digest;
    protected static char[] HEX_DIGITS;

    static {
        try {
            // If MD5 is unavailable, digest stays null and every later fileMd5 call fails inside
            // its try block, so it returns the empty string.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    }

    private static void appendHexPair(byte b, StringBuffer sb) {
        // Masking before the shift drops sign extension: byte 0xA7 is -89, and -89 & 240 is 160,
        // so 160 >> 4 gives 10 ('a'), then the low nibble gives 7, producing "a7".
        char c0 = HEX_DIGITS[(b & 240) >> 4];
        char c1 = HEX_DIGITS[b & 15];
        sb.append(c0);
        sb.append(c1);
    }

    private static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes,int offset,int length){
        // Two hex characters per byte, so the capacity is exact.
        StringBuffer buf = new StringBuffer(length * 2);
        int end = offset + length;

        for (int i = offset; i < end; i++) {
            appendHexPair(bytes[i], buf);
        }

        return buf.toString();
    }

    /**
     * Files over 10 MB are hashed from their head and tail only, unless useFullFile is set.
     */
    public static String fileMd5(String filePath, boolean useFullFile) {
        long startTime = System.currentTimeMillis();
        String errorMd5 = "";
        File file = new File(filePath);
        try (InputStream fis = new FileInputStream(file)) {
            digest.reset();
            byte[] buffer = new byte[1024];
            int numRead = 0;
            int totalReadLength = 0;
            long length = file.length();
            // 10485760 bytes is 10 MB; files up to that size, or any file when useFullFile is
            // true, are hashed completely in 1 KB reads.
            if (length <= 10485760L || useFullFile) {
                while (true) {
                    int numRead2 = fis.read(buffer);
                    numRead = numRead2;
                    if (numRead2 <= 0) {
                        break;
                    }
                    digest.update(buffer, 0, numRead);
                }
                Log.i("Md5Tools", filePath + "  md5usedtime:  " + (System.currentTimeMillis() - startTime));
            } else {
                while (true) {
                    int numRead3 = fis.read(buffer);
                    numRead = numRead3;
                    // The head pass stops at end of stream or once about 10 MB has been added to
                    // totalReadLength.
                    if (numRead3 <= 0 || totalReadLength >= 10485760L) {
                        break;
                    }
                    digest.update(buffer, 0, numRead);
                    totalReadLength += numRead;
                }
                // This skips toward the tail of the file; for example, a 25 MB file skips 5 MB
                // after the head pass, so roughly its last 10 MB is hashed.
                fis.skip(length - 20971520L);
                while (true) {
                    int numRead4 = fis.read(buffer);
                    numRead = numRead4;
                    if (numRead4 <= 0) {
                        break;
                    }
                    digest.update(buffer, 0, numRead);
                }
                long endTime = System.currentTimeMillis();
                Log.i("Md5Tools", filePath + "  md5usedtime:  " + (endTime - startTime) + "   totalReadLength:  " + totalReadLength);
            }
            fis.close();
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return errorMd5;
        }
    }
}
