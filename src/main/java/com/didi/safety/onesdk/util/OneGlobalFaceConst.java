package com.didi.safety.onesdk.util;

/** State shared by the global face (Face++) flow. */
public final class OneGlobalFaceConst {

    /** Liveness file of the last global face capture; null before one. */
    public static String livenessFilePath;

    private OneGlobalFaceConst() {
    }
}
