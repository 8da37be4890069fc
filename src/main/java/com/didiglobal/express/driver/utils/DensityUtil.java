/*
 * Converts between dp and px. dpToPx and pxToDp use the static density, which is read from the
 * system display at class load and can be replaced for all callers through setDensity, while
 * dpIntToPx and pxToDpFromSystem read the system density on every call.
 */
package com.didiglobal.express.driver.utils;

import android.content.res.Resources;

import org.jetbrains.annotations.NotNull;

/*******************************************************************************
 * Description: Android 屏幕密度工具类
 *******************************************************************************/
public final class DensityUtil {
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public final float getDensity() {
        return density;
    }

    public final void setDensity(float density) {
        this.density = density;
    }

    public final int dpToPx(float dip) {
        // Adding 0.5 before the cast rounds non-negative values: 10 dp at density 2.75 gives 27.5
        // + 0.5, so 28 px.
        return (int) (dip * density + 0.5f);
    }

    public final int dpIntToPx(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public final float pxToDp(float px) {
        return px / density;
    }

    public final float pxToDpFromSystem(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    @NotNull
    public static final DensityUtil INSTANCE = new DensityUtil();


}
