/*
 * Holds a key byte array and an IV byte array as given and returns the same references.
 */
package com.app.base.connector;

public class ByteKeyPair {
    private byte[] keyBytes;
    private byte[] ivBytes;

    public ByteKeyPair(byte[] keyBytes, byte[] ivBytes) {
        this.keyBytes = keyBytes;
        this.ivBytes = ivBytes;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public byte[] getIvBytes() {
        return ivBytes;
    }

}
