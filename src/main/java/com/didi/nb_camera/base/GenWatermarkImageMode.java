/*
 * Chooses between the two watermark image generation styles.
 */
package com.didi.nb_camera.base;

/**
 * 水印图片的生成样式
 */
public enum GenWatermarkImageMode {
    NORMAL,
    ADVANCED
}
