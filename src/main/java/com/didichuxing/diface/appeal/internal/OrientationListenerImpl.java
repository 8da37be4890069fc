/*
 * Converts the device orientation reported by the sensor into a rotation relative to the current
 * camera's sensor, and keeps it for getRotation. Front and back cameras use mirrored formulas.
 * Readings taken while the phone lies flat are skipped, and so are readings that fail to load
 * camera info; in both cases the last stored rotation is kept.
 */
package com.didichuxing.diface.appeal.internal;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

import com.didichuxing.dfbasesdk.camera.DiFaceCameraManager;
import com.didichuxing.dfbasesdk.utils.LogUtils;

class OrientationListenerImpl extends OrientationEventListener {

    private final DiFaceCameraManager cameraManager;
    private int rotation;

    OrientationListenerImpl(Context context, DiFaceCameraManager cameraManager) {
        super(context);
        this.cameraManager = cameraManager;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        if (rotation == -1) {    // 手机平放时，检测不到有效的角度
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraManager.getCameraId(), info);
            // 把手机方向转成0，90，180，270
            rotation = ((rotation + 45) / 90 * 90);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera example: sensor orientation 270 and device rotation 90 give (270 -
                // 90 + 360) % 360 = 180.
                this.rotation = (info.orientation - rotation + 360) % 360;
            } else {  // back-facing camera
                this.rotation = (info.orientation + rotation) % 360;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    int getRotation() {
        return rotation;
    }
}
