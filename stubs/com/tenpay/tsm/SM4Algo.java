/* Stand-in for the vendor TSM national-crypto library (a licensed library, not rebuilt): its licence check
 * always refuses, so every operation throws SMException. */
package com.tenpay.tsm;

public class SM4Algo {

    /** SM4 decryption of data with key. */
    public static byte[] j(byte[] data, byte[] key) throws SMException {
        throw SMAlgoBase.refused();
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws SMException {
        throw SMAlgoBase.refused();
    }

    public static byte[] generateKey() throws SMException {
        throw SMAlgoBase.refused();
    }
}
