/* Stand-in for the vendor TSM national-crypto library (outside code): its option types. */
package com.tenpay.tsm;

public class SMTypes {
    public enum SM2CipherFormat {
        kSM2Cipher04C1C3C2Raw
    }

    public enum TSMCertX509ItemType {
        kTSMCERTItemPubkey, kTSMCERTItemALL
    }

    public enum TSMCertPEMType {
        kTSMCertPEMTypeCert
    }
}
