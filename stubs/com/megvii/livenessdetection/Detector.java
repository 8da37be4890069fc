/* Stand-in for the face-liveness vendor's detector com.megvii.livenessdetection.Detector (native,
 * not in this build): only its version, which names no vendor library here. */
package com.megvii.livenessdetection;

public class Detector {

    public static String getVersion() {
        return "";
    }
}
