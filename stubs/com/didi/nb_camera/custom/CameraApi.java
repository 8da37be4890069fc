/* Stand-in for the camera SDK's custom-camera control surface (com.didi.nb_camera.custom): what
 * CustomCameraActivity's subclasses call through getCameraApi(). */
package com.didi.nb_camera.custom;

public interface CameraApi {
    void startPreview();

    void takePicture();

    void setFlashEnabled(boolean enabled);
}
