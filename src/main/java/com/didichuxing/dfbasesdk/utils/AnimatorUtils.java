package com.didichuxing.dfbasesdk.utils;

import android.animation.ValueAnimator;

import java.lang.reflect.Method;

/**
 * The SDK screens animate their guides; where the device turned animator scaling off, it is set
 * back to 1 for this process.
 */
public class AnimatorUtils {
    public static void resetDurationScale() {
        try {
            Method method = ValueAnimator.class.getMethod("setDurationScale", float.class);
            method.invoke(null, 1f);
        } catch (Throwable t) {
            LogUtils.logStackTrace(t);
        }
    }
}
