package bili;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the channel block that the build writes as an APK's zip comment (the comment of its end
 * of central directory record) and decodes it with CommentDecoder.
 */
public class ApkParser {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final int MAX_COMMENT = 0xffff;

    /**
     * The decoded block of the APK at apkPath; null when the file has no zip comment.
     */
    public static CommentDecoder parse(String apkPath) throws IOException {
        byte[] comment = readZipComment(new File(apkPath));
        if (comment == null || comment.length == 0) {
            return null;
        }
        CommentDecoder decoder = new CommentDecoder();
        decoder.decode(comment);
        return decoder;
    }

    private static byte[] readZipComment(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            if (length < EOCD_SIZE) {
                return null;
            }
            // The record sits at the end, followed only by its comment: look back from the last
            // place it can start for a signature whose comment length reaches the end exactly.
            long stop = Math.max(0, length - EOCD_SIZE - MAX_COMMENT);
            for (long pos = length - EOCD_SIZE; pos >= stop; pos--) {
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) != EOCD_SIGNATURE) {
                    continue;
                }
                raf.seek(pos + 20);
                int commentLength = Short.toUnsignedInt(Short.reverseBytes(raf.readShort()));
                if (pos + EOCD_SIZE + commentLength != length) {
                    continue;
                }
                byte[] comment = new byte[commentLength];
                raf.readFully(comment);
                return comment;
            }
            return null;
        }
    }
}
