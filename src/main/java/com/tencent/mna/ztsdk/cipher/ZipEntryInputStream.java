/*
 * Reads one zip entry's data from a RandomAccessFile and stops after length bytes. When the
 * context supplies a decrypter, each chunk is decrypted in place, and in a split archive a part
 * that runs short hands over to the next part. read(byte[], int, int) does the file access,
 * decryption and counting, and read(), read(byte[]) and skip() all go through it. For encryption
 * method 99, read() serves single bytes from a buffered block of up to 16 bytes.
 */
package com.tencent.mna.ztsdk.cipher;

import java.io.IOException;
import java.io.RandomAccessFile;

import mna.net.lingala.zip4j.exception.ZipException;

public class ZipEntryInputStream extends ZipBaseInputStream {

    private ZipFileContext zipFile;
    private RandomAccessFile file;
    private ZipDecrypter decrypter;
    private long bytesRead;
    private long length;
    private byte[] singleByteBuffer = new byte[1];
    private byte[] aesBlockByteBuffer = new byte[16];
    /**
     * aesBlockByteCount is the next byte to hand out from aesBlockByteBuffer and aesBlockByteLen
     * is how many of its bytes are valid; equal values mean the block is used up.
     */
    private int aesBlockByteCount = 0;
    private int aesBlockByteLen = 0;
    private boolean isEncrypted = false;
    private int lastReadRetVal = -1;

    public ZipEntryInputStream(RandomAccessFile file, long offset, long length, ZipFileContext zipFile)  {
        this.file = file;
        this.zipFile = zipFile;
        this.decrypter = zipFile.getDecrypter();
        this.bytesRead = 0;
        this.length = length;
        isEncrypted = zipFile.getFileHeader().isEncrypted() && zipFile.getFileHeader().getEncryptionMethod() == 99;
    }

    @Override
    public void seek(long pos) throws IOException {
        file.seek(pos);
    }

    @Override
    public int available() {
        long amountLeft = length - bytesRead;
        if (amountLeft > Integer.MAX_VALUE)
            return Integer.MAX_VALUE;
        else
            return (int) amountLeft;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    @Override
    public int read() throws IOException {

        // On the block path, bytes still held in the buffer are served even after bytesRead has
        // reached length.
        if (bytesRead >= length && (!isEncrypted || aesBlockByteCount >= aesBlockByteLen))
            return -1;

        if (isEncrypted) {
            // A block of up to 16 bytes is refilled when the buffer is empty or used up, then one
            // byte is served from it per call.
            if (aesBlockByteCount >= aesBlockByteLen) {
                int blockLen = read(aesBlockByteBuffer);
                if (blockLen <= 0)
                    return -1;
                aesBlockByteLen = blockLen;
                aesBlockByteCount = 0;
            }

            return aesBlockByteBuffer[aesBlockByteCount++] & 0xff;
        } else {
            if (read(singleByteBuffer, 0, 1) == -1) {
                return -1;
            } else {
                return singleByteBuffer[0] & 0xff;
            }
        }
    }

    @Override
    public long skip(long n) throws IOException {

        if (n < 0) {
            throw new IllegalArgumentException();
        }

        long amountLeft = (length - bytesRead);
        // n is clamped to what is left, so with 10 bytes left skip(25) reads at most 10 bytes, one
        // at a time through read().
        long toSkip = n > amountLeft ? amountLeft : n;

        long skipped = 0;
        while (skipped < toSkip && read() != -1) {
            skipped++;
        }
        return skipped;
    }

    @Override
    public ZipFileContext getZipFile() {
        return zipFile;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Clamps len to the bytes left: with length 100 and bytesRead 96, a request for 16 reads
        // 4. A positive request with nothing left returns -1.
        if (len > (length - bytesRead)) {
            len = (int) (length - bytesRead);
            if (len == 0) {
                return -1;
            }
        }

        synchronized (file) {
            lastReadRetVal = file.read(b, off, len); // 读到内存块
            // A short read in a split archive closes this part, opens the next and reads the rest
            // of the request after the bytes already read: 6 of 10 leaves 4 read into b at off +
            // 6. A -1 from the old part counts as 0 so that offset stays right.
            if (lastReadRetVal < len && zipFile.getZipModel().isSplitArchive()) {
                file.close();
                file = zipFile.openNextSplitFile();

                if (lastReadRetVal < 0) {
                    lastReadRetVal = 0;
                }

                int newLen = file.read(b, off + lastReadRetVal, (len - lastReadRetVal));
                if (newLen > 0) {
                    lastReadRetVal += newLen;
                }
            }
        }

        if (lastReadRetVal > 0) {
            // Only the bytes actually read are decrypted, and this happens before bytesRead counts
            // them.
            if (decrypter != null) { // 判断是否需要解密
                try {
                    decrypter.decryptData(b, off, lastReadRetVal);
                } catch (ZipException e) {
                    throw new IOException(e.getMessage());
                }
            }

            bytesRead += lastReadRetVal;
        }

        return lastReadRetVal;
    }
}
