/* Stand-in for the vendor TSM national-crypto library (a licensed library, not rebuilt): its licence check
 * always refuses, so every operation throws SMException. */
package com.tenpay.tsm;

public class SMAlgoBase {
    public static final String REFUSED = "licence refused";

    /** Checks the licence for the user; always refuses. */
    public static void e(String licence, String userId, Object extra) throws SMException {
        throw new SMException(REFUSED);
    }

    static SMException refused() {
        return new SMException(REFUSED);
    }
}
