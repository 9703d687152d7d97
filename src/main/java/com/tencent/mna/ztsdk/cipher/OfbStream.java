/*
 * Derives a keystream of a requested length from a block cipher. encrypt first keys the cipher
 * with the given characters. keystream then fills whole blocks one at a time, and generateBlock
 * builds each one from the stored key, the 1-based block index and the round count. The final
 * block is trimmed to the requested length. The cipher object is created on first use and is
 * re-keyed on every encrypt call.
 */
package com.tencent.mna.ztsdk.cipher;

public class OfbStream {

    protected CipherParams encryptChars;
    protected BlockCipher cipher;

    public OfbStream(CipherParams _encryptChars) {
        this.encryptChars = _encryptChars;
        this.cipher = null;
    }

    /**
     * A size of 0 means exactly one cipher block of output.
     */
    public byte[] encrypt(char[] data, int size) {
        loadData(ZipBytes.toBytes(data));
        int chunkSize = size;
        if (chunkSize == 0) {
            chunkSize = cipher.getBlockSize();
        }
        return keystream(cipher, encryptChars.getKey(), this.encryptChars.getRounds(), chunkSize);
    }

    protected void loadData(byte[] data) {
        if (null == cipher) {
            cipher = new JavaCipherBlock(encryptChars.getName());
        }

        cipher.init(data);
    }

    /**
     * A null key is treated as empty. With length 20 and block size 16, blocks is 2 and leftLength
     * is 4, so a 32-byte buffer is filled and its first 20 bytes are returned.
     */
    protected byte[] keystream(BlockCipher cipher, byte[] key, int rounds, int length) {
        byte[] _key = key;
        if (_key == null) {
            _key = new byte[0];
        }
        int blockSize = cipher.getBlockSize();
        int blocks = ceilDiv(length, blockSize);
        int leftLength = length - (blocks - 1) * blockSize;
        byte[] buf = new byte[blocks * blockSize];
        int pos = 0;
        for (int block = 1; block <= blocks; ++block) {
            generateBlock(buf, pos, cipher, _key, rounds, block);
            pos += blockSize;
        }
        if (leftLength < blockSize) {
            byte[] result = new byte[length];
            System.arraycopy(buf, 0, result, 0, length);
            return result;
        } else {
            return buf;
        }
    }

    /**
     * Rounds up for non-negative a; for example, 20 and 16 give 1 + 1 = 2.
     */
    protected int ceilDiv(int a, int b) {
        return a / b + (a % b > 0 ? 1 : 0);
    }

    // Runs the cipher repeatedly over key || block index and XORs every output into one block.
    protected void generateBlock(byte[] buf, int startPos,
                                 BlockCipher cipher, byte[] key, int rounds, int block) {
        byte[] xor = new byte[cipher.getBlockSize()];
        byte[] pos = new byte[key.length + 4];
        System.arraycopy(key, 0, pos, 0, key.length);
        // Block indices start at 1, so the first block's input ends in the bytes 0, 0, 0, 1.
        writeInt(pos, key.length, block);
        for (int round = 0; round < rounds; ++round) {
            pos = cipher.encryptBlock(pos);
            xorInto(xor, pos);
        }
        System.arraycopy(xor, 0, buf, startPos, xor.length);
    }

    /**
     * Only the first xor.length bytes of byte2 are read, so each cipher output must be at least
     * one block long.
     */
    protected void xorInto(byte[] xor, byte[] byte2) {
        for (int i = 0; i < xor.length; ++i) {
            xor[i] ^= byte2[i];
        }
    }

    // Writes the value big-endian into four bytes.
    protected void writeInt(byte[] buf, int startPos, int param) {
        // Each cast keeps only the low eight bits, so 258 becomes 0, 0, 1, 2.
        buf[startPos + 0] = (byte) (((param) / 0x1000000));
        buf[startPos + 1] = (byte) (((param) / 0x10000));
        buf[startPos + 2] = (byte) (((param) / 0x100));
        buf[startPos + 3] = (byte) (param);
    }
}
