/*
 * Builder for the watermark camera mode, adding a watermark image mode and a view creator to the
 * base builder's settings. The setters return self() so calls chain, and createCamera wraps the
 * builder in an NBCamera, which stores it as the current static builder.
 */
package com.didi.nb_camera;

import com.didi.nb_camera.base.CameraBuilder;
import com.didi.nb_camera.base.CameraMode;
import com.didi.nb_camera.base.GenWatermarkImageMode;
import com.didi.nb_camera.base.WaterMarkViewCreator;

public class WaterMarkCameraBuilder extends CameraBuilder<WaterMarkCameraBuilder> {
    /**
     * Starts as NORMAL from the constructor; setWatermarkMode can replace it with any value,
     * including null.
     */
    public GenWatermarkImageMode watermarkMode;
    /**
     * Stays null unless setViewCreator is called.
     */
    public WaterMarkViewCreator viewCreator;

    public static WaterMarkCameraBuilder create() {
        return new WaterMarkCameraBuilder();
    }

    public WaterMarkCameraBuilder() {
        this.watermarkMode = GenWatermarkImageMode.NORMAL;
    }

    public GenWatermarkImageMode getWatermarkMode() {
        return watermarkMode;
    }

    public WaterMarkViewCreator getViewCreator() {
        return viewCreator;
    }

    @Override
    public WaterMarkCameraBuilder self() {
        return this;
    }

    public WaterMarkCameraBuilder setWatermarkMode(GenWatermarkImageMode watermarkMode) {
        this.watermarkMode = watermarkMode;
        return self();
    }

    public WaterMarkCameraBuilder setViewCreator(WaterMarkViewCreator viewCreator) {
        this.viewCreator = viewCreator;
        return self();
    }

    @Override
    public NBCamera createCamera() {
        return new NBCamera(this);
    }

    @Override
    public CameraMode getCameraMode() {
        return CameraMode.WATER_MARK;
    }
}
