/*
 * Encrypts and decrypts byte arrays with an XXTEA-style cipher over little-endian 32-bit words.
 * encrypt packs the data, appends its byte length as a last word, runs encryptBlocks and unpacks
 * every word. Keys are read as four words: a shorter key is zero-filled, and bytes past the
 * sixteenth are ignored.
 */
package bili;

public class XxteaCipher {

    private static final int DELTA = 0x9e3779b9;
    public static byte[] decrypt(byte[] data, byte[] keyBytes) {
        if (data.length == 0) {
            return data;
        }

        // The last decrypted word gives the byte count to keep. If it is negative or reaches into
        // the length word, the result is null.
        return toBytes(decryptBlocks(toInts(data, false), toInts(keyBytes, false)), true);
    }

    public static int[] decryptBlocks(int[] block, int[] key) {
        int bits = block.length - 1;
        if (bits < 1) {
            return block;
        }
        // A key index is always (p & 3) ^ e, which is at most 3, so key words past the fourth are
        // never read.
        if (key.length < 4) {
            int[] padded = new int[4];
            System.arraycopy(key, 0, padded, 0, key.length);
            key = padded;
        }

        // The sum starts where encryption ends, at rounds times DELTA with int overflow wrapping.
        // A 2-word block gives 6 + 52/2 = 32 rounds, and the loop subtracts DELTA until the sum
        // reaches 0.
        int num = (52 / (bits + 1) + 6) * DELTA;
        int y = block[bits];
        int z = block[0];
        for (; num != 0; num -= DELTA) {
            int e = (num >>> 2) & 3;
            int p;
            // Words are undone from last to second, each using its restored right neighbour z;
            // word 0 comes after the loop and wraps around to block[bits].
            for (p = bits; p > 0; p--) {
                y = block[p - 1];
                z = block[p] - (((z ^ num) + (y ^ key[(p & 3) ^ e])) ^ ((y >>> 5 ^ (z << 2)) + ((z >>> 3) ^ (y << 4))));
                block[p] = z;
            }
            y = block[bits];
            z = block[0] -
                    (((z ^ num) + (key[e ^ (p & 3)] ^ y)) ^ ((y >>> 5 ^ (z << 2)) + ((z >>> 3) ^ (y << 4))));
            block[0] = z;
        }
        return block; // 小端输出
    }

    public static byte[] encrypt(byte[] data, byte[] keyBytes) {
        if (data.length == 0) {
            return data;
        }
        return toBytes(encryptBlocks(toInts(data, true), toInts(keyBytes, false)), false);
    }

    public static int[] encryptBlocks(int[] block, int[] key) {
        int bits = block.length - 1;
        if (bits < 1) {
            return block;
        }
        if (key.length < 4) {
            int[] padded = new int[4];
            System.arraycopy(key, 0, padded, 0, key.length);
            key = padded;
        }


        // Fewer rounds for longer blocks: 4 words get 6 + 52/4 = 19 rounds.
        int rounds = 6 + 52 / (bits + 1);
        int sum = 0;
        int y = block[0];
        int z = block[bits];
        for (; rounds-- > 0; ) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;


            int p = 0;
            for (; p < bits; p++) {
                y = block[p + 1];
                z = block[p] + ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum^y) + (key[e ^p & 3] ^ z));
                block[p] = z;
            }

            y = block[0];
            z = block[bits] + ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[e ^ p & 3] ^ z));
            block[bits] = z;
        }
        return block; // 小端输出
    }

    private static byte[] toBytes(int[] v, boolean hasLength) {
        int i = v.length << 2;
        if (hasLength) {
            int j = v[(v.length - 1)];
            // The stored length must fit in the bytes before the length word: with 3 words, i is
            // 12, so only lengths 0 to 8 are accepted.
            if (j < 0 || j > i - 4) {
                return null;
            }
            i = j;
        }
        byte[] result = new byte[i];
        for (int j = 0; j < i; j++) {
            result[j] = ((byte) (v[(j >>> 2)] >>> ((j & 0x3) << 3) & 0xFF));
        }
        return result;
    }

    private static int[] toInts(byte[] data, boolean includeLength) {
        int i;
        // The word count rounds up: 5 bytes need 2 words, and the unused high bytes of the second
        // word stay 0.
        if ((data.length & 0x3) == 0) {
            i = data.length >>> 2;
        } else {
            i = (data.length >>> 2) + 1;
        }
        int[] result;
        if (includeLength) {
            result = new int[i + 1];
            result[i] = data.length;
        } else {
            result = new int[i];
        }
        for (i = 0; i < data.length; i++) {
            // Byte i goes into word i / 4 at bit offset 8 * (i % 4), the reverse of the unpacking
            // in toBytes.
            result[(i >>> 2)] |= (data[i] & 0xFF) << ((i & 0x3) << 3);
        }
        return result;
    }
}
