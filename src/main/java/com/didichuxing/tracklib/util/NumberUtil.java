/*
 * Multiplies a value by 10^bits and truncates toward zero; for example, 3.14159 with bits 2 gives
 * 314.
 */
package com.didichuxing.tracklib.util;

public class NumberUtil {
    public static int scaleToInt(double value, int bits) {
        return (int) (value * Math.pow(10, bits));
    }

    public static int scaleFloatToInt(float value, int bits) {
        return (int) (value * Math.pow(10, bits));
    }
}
