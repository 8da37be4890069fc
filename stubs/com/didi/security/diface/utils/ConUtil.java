// Stand-in for the face SDK's constants: the liveness plans the init response names, and the
// check's default timeout.
package com.didi.security.diface.utils;

public final class ConUtil {

    /** silent liveness */
    public static final int ALIVE_BIO = 1;
    /** liveness by actions (blink, mouth, shake, nod) */
    public static final int ALIVE_ACTION = 2;
    /** the licensed vendor liveness */
    public static final int ALIVE_FACE_PLUS = 3;
    /** silent liveness with a colour sequence on the screen */
    public static final int ALIVE_BIO_COLORFUL = 4;
    public static final int ALIVE_ACTION_V2 = 5;
    /** the vendor's own capture flow (FPP) */
    public static final int ALIVE_FPP = 6;
    /** actions plus the colour sequence */
    public static final int ALIVE_BIO_LIVENESS_COLORFUL = 10;

    /** seconds */
    public static final int TIMEOUT_DURATION_DEFAULT = 30;
    public static final int TIMEOUT_DURATION_DEFAULT_MIN = 10;

    private ConUtil() {
    }

    public static boolean isFppPlan(int alivePlan) {
        return alivePlan == ALIVE_FPP;
    }

    /** Plans that need the vendor's licence. */
    public static boolean isFacePlus(int alivePlan) {
        return alivePlan == ALIVE_FACE_PLUS;
    }

    public static boolean isColorPlan(int alivePlan) {
        return alivePlan == ALIVE_BIO_COLORFUL || alivePlan == ALIVE_BIO_LIVENESS_COLORFUL;
    }

    /** Plans whose screen is watched for screen recording while the colours show. */
    public static boolean needsRecordDetect(int alivePlan) {
        return isColorPlan(alivePlan);
    }
}
