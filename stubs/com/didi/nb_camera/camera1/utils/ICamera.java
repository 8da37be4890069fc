/* Stand-in for the camera SDK's com.didi.nb_camera.camera1.utils.ICamera: a thin holder of one
 * android.hardware.Camera (a device), opened, previewed, lit and released as the callers ask. */
package com.didi.nb_camera.camera1.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

public class ICamera {
    public Camera mCamera;

    /**
     * Opens the first camera facing the given way (Camera.CameraInfo.CAMERA_FACING_*); null on
     * failure.
     */
    public Camera openCamera(Context context, int facing) {
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    mCamera = Camera.open(i);
                    return mCamera;
                }
            }
            mCamera = count > 0 ? Camera.open(0) : null;
        } catch (RuntimeException e) {
            LogUtils.error(e);
            mCamera = null;
        }
        return mCamera;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtils.error(e);
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public void openFlashLamp() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashLamp() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
    }

    public void release() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
        } catch (RuntimeException e) {
            LogUtils.error(e);
        }
        mCamera = null;
    }
}
