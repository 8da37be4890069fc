/* Stand-in for the crypto facade SDK's model (outside code): one request's keys, zak (the MAC key) and zek
 * (the encryption key). */
package com.didi.mfe.shield.model;

public class ShieldEncryptData {
    public final byte[] zak;
    public final byte[] zek;

    public ShieldEncryptData(byte[] zak, byte[] zek) {
        this.zak = zak;
        this.zek = zek;
    }
}
