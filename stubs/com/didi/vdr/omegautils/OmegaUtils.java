// Stand-in for the VDR SDK's analytics sampling: a rate of n means one in n (n <= 1: all; below
// 0: none).
package com.didi.vdr.omegautils;

import java.util.Random;

public class OmegaUtils {
    private static final Random RANDOM = new Random();

    public static boolean isSampled(int rate) {
        if (rate < 0) {
            return false;
        }
        return rate <= 1 || RANDOM.nextInt(rate) == 0;
    }
}
