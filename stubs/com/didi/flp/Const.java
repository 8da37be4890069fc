// Stand-in for the fused-location SDK: its interval settings.
package com.didi.flp;

/**
 * Update intervals (ms) of the fusion provider: plain GPS and fused output.
 */
public class Const {
    public static long mNormalMinInterval = 1000L;
    public static long mNormalMaxInterval = 1000L;
    public static long mFusionMinInterval = 1000L;
    public static long mFusionMaxInterval = 1000L;
}
