package com.didiglobal.express.driver.framework;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.service.log.LogService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Gray Theme Manager
 */
public class GrayThemeManager {
    
    /**
     * Set gray color filter for a view
     * Converts all colors in the view and its children to grayscale
     *
     * @param view the view to apply gray theme to
     */
    public static void setGrayTheme(View view) {

        // The time-window check runs before the null check, so nothing happens outside the window
        // even for a valid view.
        try {
            if (!isGrayThemeEnabled()) {
                return;
            }
            if (null == view) {
                return;
            }
            // Create gray paint with color filter
            // Set hardware layer type to enable color matrix
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 drops all colour and leaves only luminance.
            colorMatrix.setSaturation(0); // 0 = gray scale
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            // The layer paint's filter is applied when the layer is drawn, so the view and all its
            // children come out gray.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } catch (Exception e) {
            // Failures are logged and swallowed; the view keeps its previous layer type.
            LogService.getInstance().info("setGrayTheme got exception" + Log.getStackTraceString(e));
        }
    }
    

    public static void clearGrayTheme(View view){
        try {
            if (!isGrayThemeEnabled()){
                return ;
            }
            if (null == view) {
                return;
            }
            // Returns the view to normal drawing, which discards the gray paint. This step is
            // skipped whenever the time window is closed.
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        } catch (Throwable e) {
            LogService.getInstance().info("clearGrayTheme got exception" + Log.getStackTraceString(e));
        }

    }

    public static long parseTime(String startTimeStr) {
        if (TextUtils.isEmpty(startTimeStr)) {
            return 0;
        }

        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. The
        // text is read in the device's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        try {
            java.util.Date parsedDate = dateFormat.parse(startTimeStr.trim());
            return null != parsedDate ? parsedDate.getTime() : 0;

        } catch (Exception e) {
            LogService.getInstance().error("got exception:" + Log.getStackTraceString(e));
        }
        // An empty or unparsable string yields 0. As an end time this closes the window, since the
        // clock is never <= 0; as a start time it leaves the window open from the epoch.
        return 0;
    }


    /**
     * Set gray theme to the entire window
     *
     * @param window the window to apply gray theme to
     */
    public static void setWindowGrayTheme(Window window) {
        // The window must be non-null; a null window throws here, outside setGrayTheme's catch.
        View decorView = window.getDecorView();
        setGrayTheme(decorView);
    }
    
    /**
     * Check if gray theme is enabled
     */
    public static boolean isGrayThemeEnabled() {
        IToggle toggle = Apollo.n("display_gray_theme");
        if (null == toggle) {
            return false;
        }

        //在toggle 里面 拿到 start_time 和 end_time
        if (!toggle.a()) {
            return false;
        }

        IExperiment experiment = toggle.c();
        if (null == experiment) {
            return false;
        }

        // Both bounds are required; if either one is missing, the theme stays off.
        String startTimeStr = experiment.g("start_time", "");
        if (TextUtils.isEmpty(startTimeStr)) {
            return false;
        }

        String endTimeStr = experiment.g("end_time", "");
        if (TextUtils.isEmpty(endTimeStr)) {
            return false;
        }

        long startTime = parseTime(startTimeStr);
        long endTime = parseTime(endTimeStr);
        long currentTime = System.currentTimeMillis();
        // Both ends are inclusive. The theme is on from startTime through endTime, counted in
        // milliseconds.
        return currentTime >= startTime && currentTime <= endTime;
    }

    /**
     * Apply gray theme if enabled
     */
    public static void applyGrayThemeIfEnabled(Window window) {
        // setGrayTheme checks the window again, so this outer check only avoids the extra work.
        if (isGrayThemeEnabled()) {
            setWindowGrayTheme(window);
        }
    }

}
