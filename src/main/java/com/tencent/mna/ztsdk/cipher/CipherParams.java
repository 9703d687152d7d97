/*
 * Holds the settings OfbStream reads. The name is passed to JavaCipherBlock to pick the cipher,
 * the key is mixed into every keystream block, and rounds sets how many cipher passes each block
 * gets.
 */
package com.tencent.mna.ztsdk.cipher;

public class CipherParams {
    protected String name;
    protected String label;
    protected byte[] key;
    protected int rounds;
    protected byte[] cache;

    public CipherParams(String _name, String _label, byte[] _key, int _rounds) {
        this.name = _name;
        this.label = _label;
        this.key = _key;
        this.rounds = _rounds;
        this.cache = null;
    }

    public String getName() {
        return this.name;
    }

    public int getRounds() {
        return this.rounds;
    }

    public byte[] getKey() {
        return this.key;
    }
}
