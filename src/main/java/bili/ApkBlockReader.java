package bili;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads one id-value entry of an APK's Signing Block, the block that sits right before the ZIP
 * central directory.
 */
public final class ApkBlockReader {

    /**
     * Returns the entry's value as UTF-8 text, or null when the file is no APK with a Signing
     * Block or the block holds no entry with this id.
     */
    public static String readString(File file, int id) {
        byte[] value = readBlock(file, id);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static byte[] readBlock(File file, int id) {
        try (RandomAccessFile apk = new RandomAccessFile(file, "r")) {
            long cdOffset = centralDirectoryOffset(apk);
            if (cdOffset < 32) {
                return null;
            }
            // Footer: 8-byte block size, then the 16-byte magic "APK Sig Block 42".
            ByteBuffer footer = read(apk, cdOffset - 24, 24);
            if (footer.getLong(8) != 2334950737559900225L || footer.getLong(16) != 3617552046287187010L) {
                return null;
            }
            long blockSize = footer.getLong(0);
            if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || cdOffset - blockSize - 8 < 0) {
                return null;
            }
            // The entries lie between the leading 8-byte size and the footer.
            ByteBuffer entries = read(apk, cdOffset - blockSize, (int) blockSize - 24);
            while (entries.remaining() >= 12) {
                long entrySize = entries.getLong();
                if (entrySize < 4 || entrySize > entries.remaining()) {
                    return null;
                }
                int next = entries.position() + (int) entrySize;
                if (entries.getInt() == id) {
                    byte[] value = new byte[(int) entrySize - 4];
                    entries.get(value);
                    return value;
                }
                entries.position(next);
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Finds the End of Central Directory record from the end of the file (it may be followed by a
     * comment of up to 65535 bytes) and returns the central directory offset it records.
     */
    private static long centralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        if (fileSize < 22) {
            return -1;
        }
        int bufSize = (int) Math.min(fileSize, 22 + 0xffff);
        ByteBuffer buf = read(apk, fileSize - bufSize, bufSize);
        for (int commentLen = 0; commentLen <= bufSize - 22; commentLen++) {
            int eocd = bufSize - 22 - commentLen;
            if (buf.getInt(eocd) == 0x06054b50 && (buf.getShort(eocd + 20) & 0xffff) == commentLen) {
                return buf.getInt(eocd + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        apk.seek(offset);
        apk.readFully(buffer.array(), 0, length);
        return buffer;
    }
}
