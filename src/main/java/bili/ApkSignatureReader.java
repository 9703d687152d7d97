/*
 * Reads metadata stored at the end of an APK file. readSigningBlocks finds the ZIP End of Central
 * Directory record with findEndOfCentralDirectory and gets the Central Directory start from
 * findCentralDirectoryOffset. It then parses the APK Signing Block that must sit directly before
 * the Central Directory, mapping each entry id to its payload. readApkComment separately reads a
 * length-prefixed UTF-8 string from the file's last 65537 bytes, which must end with MAGIC. Both
 * open the file read-only, close it in finally, and rethrow any failure unchecked through
 * sneakyThrow.
 */
package bili;

import android.util.Pair;
import android.util.SparseArray;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ApkSignatureReader {
    /**
     * Six bytes that must be the very last bytes of the file for readApkComment to return text;
     * its size also fixes where the trailing length field sits.
     */
    public static final ByteString MAGIC = ByteString.of((byte) 0x40, (byte) 0x42, (byte) 0x49, (byte) 0x4c, (byte) 0x49, (byte) 0x21);

    /**
     * Expects a little-endian buffer positioned at the first byte of the EOCD record, with
     * eocdOffset as that record's absolute file offset. The Central Directory must end exactly
     * where EOCD begins: offset 1000 plus size 200 with EOCD at 1200 returns 1000, while a gap or
     * overlap throws.
     */
    public static final long findCentralDirectoryOffset(ByteBuffer apk, int eocdOffset) throws IOException {
        // Masking with 0xFFFFFFFF keeps values at or above 2^31 positive instead of sign-extended.
        long cdSize = ((long) apk.getInt(apk.position() + 12)) & 4294967295L;
        long cdOffset = ((long) apk.getInt(apk.position() + 16)) & 4294967295L;
        long eocdOffset2 = (long) eocdOffset;
        if (cdOffset > eocdOffset2) {
            throw new IOException("ZIP Central Directory offset out of range: " + cdOffset + ". ZIP End of Central Directory offset: " + eocdOffset);
        } else if (cdOffset + cdSize == eocdOffset2) {
            return cdOffset;
        } else {
            throw new IOException("ZIP Central Directory is not immediately followed by End of Central Directory");
        }
    }

    /**
     * The returned integer is the EOCD start as an index into the returned buffer, not a file
     * offset. The buffer holds the file's last min(22 + 65535, fileSize) bytes, so callers add
     * file length minus capacity to get the absolute offset.
     */
    public static final Pair<Integer, ByteBuffer> findEndOfCentralDirectory(RandomAccessFile randomAccessFile) throws IOException {
        long fileSize = randomAccessFile.length();


        final long minEocdRecordSize = 22;

        if (fileSize >= minEocdRecordSize) {
            final int maxCommentSize = 0xffff;
            // 65535 is the largest comment a 16-bit length can declare, so any valid record starts
            // within this many bytes of the end.
            long maxEocdRecordSize = minEocdRecordSize + maxCommentSize;
            int bufSize = (int) Math.min(maxEocdRecordSize, fileSize);

            long bufPos = fileSize - bufSize;
            ByteBuffer buf = ByteBuffer.allocate(bufSize);

            buf.order(ByteOrder.LITTLE_ENDIAN);
            randomAccessFile.seek(bufPos);
            randomAccessFile.readFully(buf.array(), buf.arrayOffset(), bufSize);

            // 从buf尾部向前扫描 EOCD 签名 0x06054b50 = 101010256
            Preconditions.checkNotNullExpressionValue(buf, "buf");
            int buffferSize = buf.capacity();
            int i = 0;
            Pair<Integer, Integer> eocd = null;
            if (buffferSize >= minEocdRecordSize) {
                // range is where a record with an empty comment would start. Candidate i lies i
                // bytes earlier and counts only if its declared comment length equals i, so the
                // record ends flush with the file.
                int range = buffferSize - (int) minEocdRecordSize;
                int maxCommentLen = Math.min(range, 65535);

                if (maxCommentLen >= 0) {
                    // Tests i from 0 through maxCommentLen inclusive, nearest the end first. For
                    // example, a 1000-byte file without a comment gives range 978 and matches at i
                    // = 0.
                    do {
                        //找到eocd的位置
                        if (buf.getInt(range - i) == 101010256) {
                            //拿到eocd内的注释段长度
                            int commentLen = buf.getShort((range - i) + 20) & 65535;

                            //长度一致，返回eocd之后的位置和注释段长度
                            if (commentLen == i) {
                                eocd = Pair.create((range - i) + 22, commentLen);
                                break;
                            }
                        }
                    } while (i++ != maxCommentLen);
                }
            }


            if (eocd != null) {
                // eocd.first points just past the fixed 22-byte part, so subtracting 22 gives the
                // record's start in buf.
                Pair<Integer, ByteBuffer> create = Pair.create(eocd.first - (int) minEocdRecordSize, buf);
                Preconditions.checkNotNullExpressionValue(create, "Pair.create(pair.first -\u2026P_EOCD_REC_MIN_SIZE, buf)");
                return create;
            }

            throw new IOException("ZIP End of Central Directory record not found");
        }
        throw new IOException("File is too short: " + fileSize);
    }

    /**
     * Returns null unless the file ends with MAGIC. Before MAGIC sits a two-byte little-endian
     * length, and before the text sits a second two-byte length that must count every byte to the
     * end. Example in the 65537-byte tail with a 10-byte text: the trailing field at 65529 holds
     * 12, the prefix at 65517 holds 18, and the text spans 65519 to 65529.
     */
    public static final String readApkComment(String apkPath) {
        try {
            Preconditions.checkNotNullParameter(apkPath, "apkPath");
            RandomAccessFile randomAccessFile = new RandomAccessFile(apkPath, "r");
            try {
                long fileSize = randomAccessFile.length();
                long tailSize = 65537;
                if (fileSize >= tailSize) {
                    byte[] record = new byte[65537];
                    randomAccessFile.seek(randomAccessFile.length() - tailSize);
                    randomAccessFile.readFully(record);
                    ByteBounds.checkOffsetAndCount(tailSize, 0, tailSize);
                    byte[] copy = new byte[65537];
                    System.arraycopy(record, 0, copy, 0, 65537);
                    ByteString byteString = new ByteString(copy);
                    ByteString magic = MAGIC;
                    // 末尾不是 MAGIC 时没有注释
                    if (!magic.rangeEquals(0, byteString.data, 65537 - magic.size(), magic.size())) {
                        return null;
                    }
                    int commentLenOffset = byteString.data.length - magic.size() - 2;
                    byte[] data = byteString.data;

                    //2字节，小端
                    int commentLenSize = 2;
                    int commentLen = (data[commentLenOffset] & 0xff) | (data[commentLenOffset + 1] & 0xff) << 8;
                    // 65535 minus MAGIC's size equals commentLenOffset here, so this cap keeps
                    // commentStart from going negative.
                    if (commentLen > 65535 - magic.size()) {
                        throw new IOException("Illegal channel sz: " + commentLen + ", path: " + apkPath);
                    }
                    int commentStart = commentLenOffset - commentLen;

                    int commentContentLen = (data[commentStart] & 0xff) | (data[commentStart + 1] & 0xff) << 8;
                    if (commentContentLen + commentStart + commentLenSize == data.length) {
                        int offset = commentStart + commentLenSize;
                        ByteString channel = byteString.substring(offset, data.length - magic.size() - commentLenSize);
                        return channel.utf8();
                    }
                    throw new IOException("Illegal comment sz: " + commentContentLen + ", path: " + apkPath);
                }
                throw new IOException("File is too short: " + fileSize + ", path: " + apkPath);
            } finally {
                BiliUtils.closeQuietly(randomAccessFile);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns each signing-block entry keyed by its 32-bit id, except id 1896449818. Each
     * SignatureBlock gets the block's backing array plus the payload's offset and length. A
     * structural mismatch throws the IOException named in its message, and a block with no entries
     * yields an empty array.
     */
    public static final SparseArray<SignatureBlock> readSigningBlocks(String apkPath) {
        try {
            Preconditions.checkNotNullParameter(apkPath, "apkPath");
            SparseArray<SignatureBlock> sparseArray = new SparseArray<>();
            RandomAccessFile randomAccessFile = new RandomAccessFile(apkPath, "r");
            try {

                //拿到EOCD所在的buffer和偏移
                Pair<Integer, ByteBuffer> findEndOfCentralDirectory = findEndOfCentralDirectory(randomAccessFile);
                findEndOfCentralDirectory.second.position(findEndOfCentralDirectory.first.intValue());

                //获取中心区域头部偏移
                long findCentralDirectoryOffset = findCentralDirectoryOffset(findEndOfCentralDirectory.second, (int) (findEndOfCentralDirectory.first.longValue() + (randomAccessFile.length() - findEndOfCentralDirectory.second.capacity())));
                // The smallest block is an 8-byte leading size plus the 24-byte footer, so less
                // room before the Central Directory cannot hold one.
                if (findCentralDirectoryOffset < 32) {
                    throw new IOException("APK too small for APK Signing Block. ZIP Central Directory offset: " + findCentralDirectoryOffset);
                }
                // The footer is the 8-byte block size followed by 16 bytes that must equal the two
                // constants tested next.
                ByteBuffer allocate = ByteBuffer.allocate(24);
                allocate.order(ByteOrder.LITTLE_ENDIAN);

                randomAccessFile.seek(findCentralDirectoryOffset - allocate.capacity());
                randomAccessFile.readFully(allocate.array(), allocate.arrayOffset(), allocate.capacity());
                if (allocate.getLong(8) == 2334950737559900225L && allocate.getLong(16) == 3617552046287187010L) {
                    long blockSize = allocate.getLong(0);
                    // The size excludes the leading 8-byte field, so it must at least cover the
                    // footer. The upper bound keeps 8 + blockSize within int: 2147483639 + 8 =
                    // 2147483647.
                    if (blockSize >= allocate.capacity() && blockSize <= 2147483639) {
                        int totalSize = (int) (8 + blockSize);
                        long blockOffset = findCentralDirectoryOffset - totalSize;
                        if (blockOffset >= 0) {

                            //读取整个签名块
                            ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
                            apkSigBlock.order(ByteOrder.LITTLE_ENDIAN);
                            randomAccessFile.seek(blockOffset);
                            randomAccessFile.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity());

                            Preconditions.checkNotNullExpressionValue(apkSigBlock, "apkSigBlock");
                            long headerSize = apkSigBlock.getLong();
                            //校验头部和尾部记录的大小是否一致
                            if (headerSize == blockSize) {

                                //除去尾部的大小和Magic
                                apkSigBlock.limit(apkSigBlock.limit() - 24);
                                int entryCount = 0;
                                while (true) {
                                    if (apkSigBlock.hasRemaining()) {
                                        entryCount++;
                                        if (apkSigBlock.remaining() >= 8) {
                                            long entrySize = apkSigBlock.getLong();
                                            // An entry length counts its 4-byte id plus payload,
                                            // so a value below 4 cannot even hold the id.
                                            if (entrySize < 4 || entrySize > Integer.MAX_VALUE) {
                                                throw new IOException("APK Signing Block entry #" + entryCount + " size out of range: " + entrySize);
                                            }


                                            int entryLen = (int) entrySize;
                                            // Computed before the id is read, so the cursor lands
                                            // after the payload whether the entry is stored or
                                            // skipped.
                                            int nextEntryPosition = apkSigBlock.position() + entryLen;
                                            if (entryLen <= apkSigBlock.remaining()) {
                                                int entryId = apkSigBlock.getInt();
                                                // 跳过 id 为 1896449818 的条目
                                                if (entryId != 1896449818) {
                                                    SignatureBlock signatureBlock = new SignatureBlock();
                                                    // The buffer has no array offset, so its position is
                                                    // the index into array. The payload length excludes
                                                    // the 4-byte id.
                                                    signatureBlock.setData(apkSigBlock.array(), apkSigBlock.position(), entryLen - 4);
                                                    // SparseArray.put replaces an existing mapping, so
                                                    // for a repeated id only the last entry survives.
                                                    sparseArray.put(entryId, signatureBlock);
                                                }
                                                apkSigBlock.position(nextEntryPosition);
                                            } else {
                                                throw new IOException("APK Signing Block entry #" + entryCount + " size out of range: " + entryLen + ", available: " + apkSigBlock.remaining());
                                            }
                                        } else {
                                            throw new IOException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                throw new IOException("APK Signing Block sizes in header and footer do not match: " + headerSize + " vs " + blockSize);
                            }
                        } else {
                            throw new IOException("APK Signing Block offset out of range: " + blockOffset);
                        }
                    } else {
                        throw new IOException("APK Signing Block size out of range: " + blockSize);
                    }
                } else {
                    throw new IOException("No APK Signing Block before ZIP Central Directory");
                }
            } finally {
                BiliUtils.closeQuietly(randomAccessFile);
            }
            return sparseArray;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast performs no runtime check and the original throwable escapes.
        // The RuntimeException return type lets callers write throw sneakyThrow(...), so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
