/* Stand-in for the camera SDK's com.didi.nb_camera.camera1.utils.CameraOneUtils: bitmap rotation
 * and tap-to-focus for the Camera1 screen. */
package com.didi.nb_camera.camera1.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;

import java.util.Collections;

public class CameraOneUtils {

    /**
     * Rotates by degrees; a front-camera picture is also mirrored.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees, boolean front) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (front) {
            matrix.postScale(-1f, 1f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Focuses on a 200x200 area around the touch, in the camera's -1000..1000 coordinates.
     */
    public static void focusOnTouch(Camera camera, Camera.Parameters parameters, MotionEvent event) throws Exception {
        if (camera == null || parameters == null || event == null) {
            return;
        }
        Camera.Size size = parameters.getPreviewSize();
        int x = size == null ? 0 : (int) (event.getX() / Math.max(1, size.width) * 2000 - 1000);
        int y = size == null ? 0 : (int) (event.getY() / Math.max(1, size.height) * 2000 - 1000);
        Rect rect = new Rect(clamp(x - 100), clamp(y - 100), clamp(x + 100), clamp(y + 100));
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
        }
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.cancelAutoFocus();
        camera.setParameters(parameters);
        camera.autoFocus((success, c) -> { });
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }
}
