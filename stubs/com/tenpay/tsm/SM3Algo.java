/* Stand-in for the vendor TSM national-crypto library (a licensed library, not rebuilt): its licence check
 * always refuses, so every operation throws SMException. */
package com.tenpay.tsm;

public class SM3Algo {

    /** HMAC-SM3 of data with key. */
    public static byte[] j(byte[] data, byte[] key) throws SMException {
        throw SMAlgoBase.refused();
    }

    public static byte[] randomBytes(int length) throws SMException {
        throw SMAlgoBase.refused();
    }
}
