/*
 * Gives wall-clock microseconds that advance with the monotonic nano clock, from a base sampled
 * when the class loads.
 */
package com.didiglobal.lambo.utils;

public class TimeUtils {
    public static long baseWallTimeMillis = System.currentTimeMillis();
    public static long baseNanoTime = System.nanoTime();

    public static long currentMicros() {
        long elapsedMicros = (System.nanoTime() - baseNanoTime) / 1000;
        return baseWallTimeMillis * 1000 + elapsedMicros;
    }
}
