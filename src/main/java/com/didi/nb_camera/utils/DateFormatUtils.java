/*
 * Formats epoch-millisecond timestamps with SimpleDateFormat in the default locale.
 */
package com.didi.nb_camera.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long time, String pattern) {
        // An invalid pattern throws inside the try, so the method falls through to an empty
        // string.
        try {
            Date date = new Date();
            date.setTime(time);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Gives the current time down to milliseconds.
     */
    public static String getCurrentDateString() {
        return formatDate(System.currentTimeMillis(), "yyyy年MM月dd日,HH:mm:ss:SSS");
    }
}
