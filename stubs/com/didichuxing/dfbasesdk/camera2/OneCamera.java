// Stand-in for the face SDK's camera preloader (dfbasesdk.camera2.OneCamera): the detect page
// opens the camera device itself (DetectProcess), so preloading only hands on to the page.
package com.didichuxing.dfbasesdk.camera2;

import android.os.Handler;
import android.os.Looper;

public final class OneCamera {

    private static final OneCamera INSTANCE = new OneCamera();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OneCamera getInstance() {
        return INSTANCE;
    }

    /**
     * @param onOpened run on the main thread once the camera may be used
     * @param cameraId android.hardware.Camera.CameraInfo facing of the camera to open
     */
    public void openCamera(Runnable onOpened, int cameraId) {
        if (onOpened != null) {
            mainHandler.post(onOpened);
        }
    }
}
