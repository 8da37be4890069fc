// Stand-in for the onesdk camera SDK's description of the opened camera.
package com.didi.safety.onesdk.callback;

public class OneSdkCameraInfo {
    /** 0 back, 1 front. */
    public int facing;
    /** Rotation of the pictures, in degrees. */
    public int picDegree;
}
