/*
 * Keyed block cipher contract: init sets the key, and encryptBlock then transforms blocks.
 */
package com.tencent.mna.ztsdk.cipher;

interface BlockCipher {
    int getBlockSize();

    byte[] encryptBlock(byte[] block);

    void init(byte[] key);
}
