/*
 * Builder for the plain camera mode: self returns this for chaining, and createCamera wraps it in
 * an NBCamera, which makes it the current static builder.
 */
package com.didi.nb_camera;

import com.didi.nb_camera.base.CameraBuilder;
import com.didi.nb_camera.base.CameraMode;

public class NormalCameraBuilder extends CameraBuilder<NormalCameraBuilder> {

    public static NormalCameraBuilder create() {
        return new NormalCameraBuilder();
    }

    @Override
    public NormalCameraBuilder self() {
        return this;
    }

    @Override
    public NBCamera createCamera() {
        return new NBCamera(this);
    }

    @Override
    public CameraMode getCameraMode() {
        return CameraMode.NORMAL;
    }

}
