package com.didi.nb_camera.base;

/**
 * 拍摄状态
 */
public enum CaptureStatus {
    /**
     * Only two states exist, with no idle or failed value.
     */
    CAPTURE,//拍摄中
    CAPTURE_DONE,//拍摄完成
}
