// Stand-in for the face SDK's bus event of the face agreement page: what the user chose.
package com.didichuxing.dfbasesdk.ottoevent;

public class SignFaceAgreementEvent {

    public static final int AGREED = 1;
    public static final int REFUSED = 2;

    /** AGREED, REFUSED, or 0 when the page was left without a choice */
    public final int signResult;

    public SignFaceAgreementEvent(int signResult) {
        this.signResult = signResult;
    }

    public boolean isAgreed() {
        return signResult == AGREED;
    }

    public boolean isRefused() {
        return signResult == REFUSED;
    }
}
