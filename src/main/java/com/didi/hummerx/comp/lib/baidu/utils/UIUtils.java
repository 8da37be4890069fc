/*
 * Converts dp lengths to pixels using the context's display density, and reads the default
 * display's pixel height or width by filling a new DisplayMetrics through the window manager on
 * each call.
 */
package com.didi.hummerx.comp.lib.baidu.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * 一些单位尺寸转换的工具类
 */
public class UIUtils {
    /**
     * 将 dp 值转换为 px
     */
    public static int dpToPx(Context context, float dp) {
        // The cast truncates rather than rounds: 1.5dp at density 2.0 gives 3, but 1.3dp gives 2.6
        // and returns 2.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenHeight(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics can report less than the physical screen size, leaving out system bars.
        systemService.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
