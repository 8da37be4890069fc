/* Stand-in for the vendor TSM national-crypto library (a licensed library, not rebuilt): its licence check
 * always refuses, so every operation throws SMException. */
package com.tenpay.tsm;

public class SMCert {

    /** Opens the certificate store. */
    public void q() throws SMException {
        throw SMAlgoBase.refused();
    }

    /** The certificate's DER bytes. */
    public static byte[] i(String certName) throws SMException {
        throw SMAlgoBase.refused();
    }

    /** Whether the store holds the certificate. */
    public boolean f(String certName) throws SMException {
        throw SMAlgoBase.refused();
    }

    /** Verifies the certificate against the CA chain (PEM). */
    public boolean v(String certName, String[] caPems) throws SMException {
        throw SMAlgoBase.refused();
    }

    /** One item of the certificate. */
    public byte[] o(String certName, SMTypes.TSMCertX509ItemType item) throws SMException {
        throw SMAlgoBase.refused();
    }

    /** DER bytes as PEM text. */
    public static String h(SMTypes.TSMCertPEMType type, byte[] der) throws SMException {
        throw SMAlgoBase.refused();
    }

    /** Closes the certificate store. */
    public void j() throws SMException {
        throw SMAlgoBase.refused();
    }
}
