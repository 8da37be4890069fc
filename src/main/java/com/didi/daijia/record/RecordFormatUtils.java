/*
 * Formats epoch milliseconds as month-day hour:minute in the GMT+08:00 zone, e.g. 0 gives "01-01
 * 08:00".
 */
package com.didi.daijia.record;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RecordFormatUtils {

   private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

    /**
     * 根据传入的毫秒数，获取具体时间格式化之后的字符串
     */
    public static String formatTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        calendar.setTimeInMillis(timeMillis);
        // 按GMT+8时区格式化
        SimpleDateFormat format = (SimpleDateFormat) DATE_FORMAT.clone();
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
