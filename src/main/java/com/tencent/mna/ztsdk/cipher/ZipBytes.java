/*
 * Decodes integers from a DataInput or byte arrays for the zip cipher code, and also fills a
 * 16-byte block and narrows chars to bytes. All methods are static and stateless, and the array
 * readers expect the caller to have checked that the indexed bytes exist.
 */
package com.tencent.mna.ztsdk.cipher;

import java.io.DataInput;
import java.io.IOException;

import mna.net.lingala.zip4j.exception.ZipException;

public class ZipBytes {

    /**
     * Reads exactly four bytes into buff, which must hold at least four, low byte first, so bytes
     * 01 00 00 00 give 1. Any IOException, including end of stream, is rethrown as ZipException.
     */
    public static int readIntFromInput(DataInput dataInput, byte[] buff) throws ZipException {
        try {
            dataInput.readFully(buff, 0, 4); // 从输入流中读入字节数组
        } catch (IOException e) {
            throw new ZipException(e);
        }

        return (buff[0] & 0xff) | (buff[1] & 0xff) << 8
                | (buff[2] & 0xff) << 16 | (buff[3] & 0xff) << 24;
    }

    public static long readLong(byte[] buff, int startIndex) {
        // Eight bytes from startIndex, low byte first; only the top byte is left unmasked, so its
        // sign becomes the sign of the result.
        return ((long) buff[startIndex + 7] << 56) + ((long) (buff[startIndex + 6] & 255) << 48) +
                ((long) (buff[startIndex + 5] & 255) << 40) + ((long) (buff[startIndex + 4] & 255) << 32) +
                ((long) (buff[startIndex + 3] & 255) << 24) + ((buff[startIndex+2] & 255) << 16) +
                ((buff[startIndex+1] & 255) <<  8) + ((buff[startIndex+0] & 255) <<  0);
    }

    /**
     * Unlike the other readers, b[index] is the high byte here: bytes 12 34 give 0x1234.
     */
    public static final short readShort(byte[] b, int index) {
        //&255避免java自动类型提升带符号
        return (short)((b[index+1] & 255) | (short)(((b[index] & 255)) << 8));
    }

    public static int readUnsignedShort(byte[] buff, int startIndex) {
        return (((buff[startIndex + 1] & 0xff) << 8) | ((buff[startIndex] & 0xff) << 0));
    }

    public static int readInt(byte[] buff, int startIndex) {
        return (buff[startIndex] & 0xff) | (buff[startIndex+1] & 0xff) << 8 |
                (buff[startIndex+2] & 0xff) << 16 | (buff[startIndex+3] & 0xff) << 24;
    }

    /**
     * 将int转换成字节数组
     */
    public static void fillIntBlock(byte[] block, int number, int numberOfIvIncrements) {
        // Only bytes 0 to 3 carry number, low byte first, and bytes 4 to 15 are zeroed, so block
        // needs at least 16 entries.
        block[0] = (byte) number;
        block[1] = (byte) (number >> 8);
        block[2] = (byte) (number >> 16);
        block[3] = (byte) (number >> 24);
        block[4] = 0;
        block[5] = 0;
        block[6] = 0;
        block[7] = 0;

        block[8] = 0;
        block[9] = 0;
        block[10] = 0;
        block[11] = 0;
        block[12] = 0;
        block[13] = 0;
        block[14] = 0;
        block[15] = 0;
    }

    public static byte[] toBytes(char[] chars) {
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Keeps only the low 8 bits of each char: 'A' becomes 0x41, and a char above 0xFF
            // loses its high byte.
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

}
