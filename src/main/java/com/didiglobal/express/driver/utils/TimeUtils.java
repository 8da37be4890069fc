/*
 * Time helpers for an Android app: a clock corrected to server time, parsing and formatting of
 * dates and durations into Chinese labels, and day comparisons in local or UTC+8 terms.
 * syncServerTime records a server timestamp together with the monotonic elapsed-realtime reading,
 * and getServerTime then projects it forward; both share the class lock. The shared
 * SimpleDateFormat fields are not thread-safe, so each use is wrapped in a lock on the format or
 * the class. Duration helpers round leftover seconds up to whole minutes before building hour, day
 * and minute text.
 */
package com.didiglobal.express.driver.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * Zero means no sync has happened yet, and getServerTime then falls back to the device clock.
     */
    public static long serverTimeMillis = 0L;
    /**
     * Elapsed-realtime reading taken at the moment of sync; it is monotonic, so later wall-clock
     * changes on the device do not shift getServerTime.
     */
    public static long elapsedRealtimeAtSync = 0L;
    /**
     * formatMinuteSecond guards this shared format with the class lock.
     */
    public static SimpleDateFormat MINUTE_SECOND_FORMAT = new SimpleDateFormat("mm:ss");
    /**
     * The int constants here are in seconds for second-based math; the long constants below are in
     * milliseconds.
     */
    public static final int ONE_SECOND = 1000;
    public static final int ONE_MINUTE_IN_SECOND = 60;
    public static final int ONE_HOUR_IN_SECOND = 60 * ONE_MINUTE_IN_SECOND;
    public static final int ONE_DAY_IN_SECOND = 24 * ONE_HOUR_IN_SECOND;

    public static final long TEN_SECOND = ONE_SECOND * 10L;
    public static final long ONE_MINUTE = ONE_SECOND * 60L;
    public static final long ONE_HOUR = ONE_MINUTE * 60L;
    public static final long ONE_DAY = ONE_HOUR * 24L;
    /**
     * A fixed 31-day span, not a calendar month.
     */
    public static final long ONE_MONTH_IN_MILLIS = ONE_DAY * 31L;

    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    static {
        // Parsing always uses UTC+8, regardless of the device time zone.
        DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
    }

    /**
     * The format for month + day.
     */
    public static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat(
            "MM月dd日", Locale.CHINA);
    /**
     * The format of hour + minute.
     */
    public static final SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat(
            "HH:mm", Locale.CHINA);
    public static final String TIME_OUT_TIP = "时间结束";

    public static final String SERVER_TODAY_TEXT = "今天";

    public static final String TOMORROW_TEXT = "明天";

    public static final String DAY_AFTER_TOMORROW_TEXT = "后天";

    /**
     * Shares the class lock with syncServerTime so the server timestamp and its elapsed-realtime
     * anchor are read as a consistent pair.
     */
    public static synchronized long getServerTime() {
        if (serverTimeMillis == 0) {
            return System.currentTimeMillis();
        }
        return SystemClock.elapsedRealtime() - elapsedRealtimeAtSync + serverTimeMillis;
    }

    /**
     * Any parse failure is swallowed and the current device time is returned, so callers cannot
     * tell bad input from "now".
     */
    public static long parseDateTime(String dateTime) {
        Date date = null;
        try {
            synchronized (DATE_TIME_FORMAT) {
                date = DATE_TIME_FORMAT.parse(dateTime);
            }
        } catch (Exception e) {
        }
        if (date == null) {
            date = new Date();
        }
        return date.getTime();
    }

    /**
     * Seconds under one minute return a fixed tip; otherwise hours and minutes are truncated, e.g.
     * 3700 gives 1 hour 1 minute, and 3600 prints only the hour part.
     */
    public static String formatRemainingTime(int timeInSecond) {
        if (timeInSecond < ONE_MINUTE_IN_SECOND) {
            return "即将到达";
        }

        StringBuffer sb = new StringBuffer();
        int hour = timeInSecond / ONE_HOUR_IN_SECOND;
        int minute = timeInSecond % ONE_HOUR_IN_SECOND / ONE_MINUTE_IN_SECOND;

        if (hour > 0) {
            sb.append(hour);
            sb.append("小时");
        }
        if (minute > 0) {
            sb.append(minute);
            sb.append("分钟");
        }

        return sb.toString();
    }

    /**
     * Today, tomorrow or the day after gives the relative word plus HH:mm; any other date gives
     * month and day with no time.
     */
    public static String formatDateLabel(long appointStartTime) {
        String dayLabel = getRelativeDayLabel(appointStartTime);
        if (TextUtils.isEmpty(dayLabel)) {
            synchronized (MONTH_DAY_FORMAT) {
                dayLabel = MONTH_DAY_FORMAT.format(new Date(
                        appointStartTime));
            }
        } else {
            String hourMinute = null;
            synchronized (HOUR_MINUTE_FORMAT) {
                hourMinute = HOUR_MINUTE_FORMAT.format(new Date(
                        appointStartTime));
            }
            if (!TextUtils.isEmpty(hourMinute)) {
                dayLabel += hourMinute;
            }
        }
        return dayLabel;
    }

    public static String formatDurationOrDefault(Long durationInSeconds, String noDurationTip) {
        if (durationInSeconds == null) {
            return noDurationTip;
        } else {
            return formatDuration(durationInSeconds);
        }
    }


    /**
     * Uses the default Calendar time zone, unlike isSameChinaDay, which always uses UTC+8.
     */
    public static boolean isSameDay(long dateInMillis, long anotherInMillis) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(dateInMillis);
        Calendar anotherDay = Calendar.getInstance();
        anotherDay.setTimeInMillis(anotherInMillis);
        return today.get(Calendar.DAY_OF_MONTH) == anotherDay.get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.MONTH) == anotherDay.get(Calendar.MONTH)
                && today.get(Calendar.YEAR) == anotherDay.get(Calendar.YEAR);
    }

    /**
     * 判断当前时间是否在ltime（起始时间）和rtime（结束时间）时间段内
     *
     * @param ltime   起始时间
     * @param rtime   结束时间
     * @param unitLen 时间格式
     */
    public static boolean isInTimeRange(String ltime, String rtime, String unitLen) {
        try {
            // The pattern decides which fields are compared; with "HH:mm" only the time of day
            // counts.
            SimpleDateFormat df = new SimpleDateFormat(unitLen);//设置日期格式
            Date begin = df.parse(ltime);
            Date end = df.parse(rtime);
            // Formatting now and parsing it back drops every field the pattern lacks, so now is
            // comparable with begin and end.
            Date now = df.parse(df.format(new Date()));
            // An end earlier than the start means the range wraps past midnight, e.g. 22:00 to
            // 06:00 matches 23:00 or 05:00; both boundaries are exclusive.
            if (end.before(begin)) { //如果结束时间比开始时间更小，切割
                if (now.after(begin) || now.before(end)) {
                    return true;
                }
            } else {
                if (now.after(begin) && now.before(end)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Returns a label only when the target falls in the same month and year as now and 0 to 2 days
     * ahead; past days and other months return null.
     */
    public static String getRelativeDayLabel(long timeInMillis) {
        String[] labels = new String[]{SERVER_TODAY_TEXT, TOMORROW_TEXT, DAY_AFTER_TOMORROW_TEXT};

        int offset;
        Calendar now = Calendar.getInstance();
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(timeInMillis);
        int otherDay = other.get(Calendar.DAY_OF_MONTH);
        offset = otherDay - nowDay;
        if (now.get(Calendar.MONTH) == other.get(Calendar.MONTH)
                && now.get(Calendar.YEAR) == other.get(Calendar.YEAR)) {
            if (offset == 0) {
                return labels[0];
            } else if (offset == 1) {
                return labels[1];
            } else if (offset == 2) {
                return labels[2];
            }
        }
        return null;
    }

    public static synchronized String formatMinuteSecond(long timeInMillis) {
        // Values at or below one second return the timeout tip instead of "00:01" or "00:00".
        if (timeInMillis > 1 * ONE_SECOND) {
            return MINUTE_SECOND_FORMAT.format(timeInMillis);
        }
        return TIME_OUT_TIP;
    }

    public static boolean isSameChinaDay(long firstTimeMillis, long secondTimeMillis) {
        return getChinaDayIndex(firstTimeMillis) == getChinaDayIndex(secondTimeMillis);
    }

    /**
     * Both arguments must use the same clock; TimeUnit truncates toward zero.
     */
    public static long minutesBetween(long startTimeInMillis, long endTimeInMillis) {
        long durationInMillis = endTimeInMillis - startTimeInMillis;
        return TimeUnit.MILLISECONDS.toMinutes(durationInMillis);
    }

    public static long secondsBetween(long startTimeInMillis, long endTimeInMillis) {
        long durationInMillis = endTimeInMillis - startTimeInMillis;
        return TimeUnit.MILLISECONDS.toSeconds(durationInMillis);
    }

    public static String formatDuration(long second) {
        // Worked case: 3661 s gives days 0, hours 1, minutes 2 (61 s plus 59 s rounds up), so the
        // output is 1 hour 2 minutes.
        long durationInMillis = second * 1000;
        StringBuffer sb = new StringBuffer();
        int days = getDays(durationInMillis);
        int hours = getHours(durationInMillis % ONE_DAY);
        // Adding one minute minus one second rounds any leftover seconds up to a whole minute;
        // this can yield 60.
        int minutes = getMinutes(durationInMillis % ONE_HOUR + ONE_MINUTE - ONE_SECOND);
        // 86340 s (23:59) gives hours 23 and minutes 59, so it is shown as one whole day.
        if (hours == 23 && minutes >= 59) {
            days += 1;
            sb.append(days);
            sb.append("天");
        } else if (days > 0) {
            if (minutes > 0) {
                // 90060 s gives 1 day, 1 hour, 1 minute, which becomes 1 day 2 hours.
                hours += 1; // 有剩余分钟时小时数向上取整
                days += hours / 24;
                hours = hours % 24;
            }
            sb.append(days);
            sb.append("天");
            sb.append(hours);
            sb.append("小时");
        } else {
            // Carries a rounded-up 60 into hours: 3599 s gives 1 hour 0 minutes; 0 s still prints
            // 0 minutes.
            hours = hours + minutes / 60;
            minutes = minutes % 60;
            if (hours > 0) {
                sb.append(hours);
                sb.append("小时");
            }
            sb.append(minutes);
            sb.append("分钟");
        }

        return sb.toString();
    }

    /**
     * Adds 59 s to round up to the minute before dividing: 3541 s gives 1 hour.
     */
    public static int getHoursPart(long durationInSecond) {
        return (int) ((durationInSecond + ONE_MINUTE_IN_SECOND - 1)
                / ONE_HOUR_IN_SECOND);
    }

    /**
     * Same rounding as getHoursPart: 3601 s becomes 3660, giving 1 minute.
     */
    public static int getMinutesPart(long durationInSecond) {
        return (int) (((durationInSecond + ONE_MINUTE_IN_SECOND - 1)
                % ONE_HOUR_IN_SECOND) / ONE_MINUTE_IN_SECOND);
    }

    /**
     * The argument must be a SystemClock.elapsedRealtime() reading, not wall-clock time; the same
     * holds for secondsSince and millisSince.
     */
    public static long minutesSince(long analysisTime) {
        long nowDuration = SystemClock.elapsedRealtime();
        long durationInMillis = nowDuration - analysisTime;
        return TimeUnit.MILLISECONDS.toMinutes(durationInMillis);
    }

    public static long secondsSince(long analysisTime) {
        long nowDuration = SystemClock.elapsedRealtime();
        long durationInMillis = nowDuration - analysisTime;
        return TimeUnit.MILLISECONDS.toSeconds(durationInMillis);
    }

    public static long millisSince(long analysisTime) {
        long nowDuration = SystemClock.elapsedRealtime();
        long durationInMillis = nowDuration - analysisTime;
        return TimeUnit.MILLISECONDS.toMillis(durationInMillis);
    }

    public static int getChinaDayIndex(long durationInMillis) {
        // Shifting epoch millis by eight hours counts days in UTC+8, so 15:59 and 16:00 UTC fall
        // on different indices.
        return (int) TimeUnit.MILLISECONDS.toDays(durationInMillis + 3600 * 1000 * 8);
    }

    public static int getDays(long durationInMillis) {
        return (int) TimeUnit.MILLISECONDS.toDays(durationInMillis);
    }

    public static int getHours(long durationInMillis) {
        return (int) TimeUnit.MILLISECONDS.toHours(durationInMillis);
    }

    public static int getMinutes(long durationInMillis) {
        return (int) TimeUnit.MILLISECONDS.toMinutes(durationInMillis);
    }

    public static int getSeconds(long durationInMillis) {
        return (int) TimeUnit.MILLISECONDS.toSeconds(durationInMillis);
    }

    /**
     * The elapsed-realtime anchor must be taken together with the server value so getServerTime
     * measures time passed since this call.
     */
    public static synchronized void syncServerTime(long serverTime) {
        serverTimeMillis = serverTime;
        elapsedRealtimeAtSync = SystemClock.elapsedRealtime();
    }
}
