// Stand-in for the onesdk camera SDK's camera state callback (what the device reports).
package com.didi.safety.onesdk.callback;

import java.util.Map;

public interface CameraStateCallback {

    void onCameraOpen(String s, String s1);

    void onCameraClose(String s, String s1);

    void onCameraError(String s, String s1);

    void onCameraException(String s, String s1, String s2);

    void onCameraCost(String s, String s1, long l);

    void onCameraParams(Map<String, Object> map);

    void onCameraSwitch(String s, String s1);

    void onFlashChange(String s, String s1);

    void onFrameStats(Map<String, Object> map);

    void onPreviewPause(String s, String s1);

    void onPreviewStart(String s, String s1);

    /** Recorder events ("0" start, "1" stop); listeners that track none ignore them. */
    default void onCameraEvent(String s, String s1) {
    }
}
