package com.didi.nb_camera.utils;

/**
 * Aspect ratios as width over height: 16:9 ≈ 1.778, 4:3 ≈ 1.333.
 */
public class Constants {
    // Value of the 16:9 aspect ratio
    public static final double RATIO_16_9_VALUE = 16.0 / 9.0;
    // Value of the 4:3 aspect ratio
    public static final double RATIO_4_3_VALUE = 4.0 / 3.0;

}
