/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.camera.DiFaceCameraManager (a
 * device): which android.hardware.Camera the face screens use. */
package com.didichuxing.dfbasesdk.camera;

import android.hardware.Camera;

public class DiFaceCameraManager {

    private final int cameraId;

    public DiFaceCameraManager(boolean front) {
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        cameraId = id;
    }

    public int getCameraId() {
        return cameraId;
    }
}
