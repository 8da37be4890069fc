/*
 * Formats epoch-millisecond timestamps as "month-day hour:minute" text in the fixed GMT+08:00
 * zone, whatever the device zone is.
 */
package com.didiglobal.express.driver.audiorecord.recordbase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RecordFormatUtils {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

    /**
     * For example, 0 becomes "01-01 08:00".
     */
    public static String formatTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        calendar.setTimeInMillis(time);
        // SimpleDateFormat is mutable, so each call formats with its own copy and the shared
        // pattern's zone stays unchanged.
        SimpleDateFormat format = (SimpleDateFormat) DATE_FORMAT.clone();
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
