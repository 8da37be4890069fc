package com.didi.nb_camera.base;

/**
 *  相机模式（WATER_MARK 水印；NORMAL 普通拍摄）
 */
public enum CameraMode {
    /**
     * Returned by CameraBuilder.getCameraMode, which each concrete builder implements.
     */
    NORMAL,
    WATER_MARK
}
