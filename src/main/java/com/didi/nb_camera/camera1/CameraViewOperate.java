/*
 * Callbacks the renderer uses to read capture and facing state, start preview and deliver a
 * captured bitmap.
 */
package com.didi.nb_camera.camera1;

import android.graphics.Bitmap;

public interface CameraViewOperate {
    boolean isFrontCamera();

    boolean isCaptureRequested();

    void showCapturedBitmap(Bitmap bitmap);

    void startPreview();

    void setCaptureRequested(boolean captureRequested);

    boolean shouldSkipRotation();
}
