/* Stand-in for the vendor TSM national-crypto library (a licensed library, not rebuilt): its licence check
 * always refuses, so every operation throws SMException. */
package com.tenpay.tsm;

public class SM2Algo {

    public byte[] encrypt(byte[] data, String pubKeyHex, SMTypes.SM2CipherFormat format) throws SMException {
        throw SMAlgoBase.refused();
    }
}
