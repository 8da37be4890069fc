/*
 * Provides a server-synced clock, Chinese-text formatting of durations, countdowns and arrival
 * dates, and day comparisons. syncServerTime fetches server time asynchronously and passes it to
 * setServerTime, which stores it with the elapsedRealtime reading taken at that moment.
 * getServerTime then advances that pair by elapsed realtime, so later changes to the device clock
 * do not move it. The shared fields serverTime, elapsedAtSync and countdownFormat are used under
 * the class lock in the synchronized methods here. The other methods are stateless conversions
 * built on TimeUnit and Calendar.
 */
package com.didiglobal.express.driver.quark.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.RequestClient;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    public static final String LOG_TAG = "ExpressDriver_TimeUtils";
    public static final int ONE_MINUTE_IN_SECOND = 60;
    public static final int ONE_HOUR_IN_SECOND = 60 * 60;
    public static final int ONE_DAY_IN_SECOND = ONE_MINUTE_IN_SECOND * 60 * 24;
    public static final int ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long ONE_DAY = ONE_HOUR * 24;
    public static final long ONE_MONTH_IN_MILLIS = ONE_DAY * 31;
    public static final String TODAY = "今天";
    public static final String TOMORROW = "明天";
    public static final String DAY_AFTER = "后天";

    /**
     * Zero means no sync yet, which makes getServerTime fall back to the device clock.
     */
    public static long serverTime;
    public static long elapsedAtSync;

    /**
     * SimpleDateFormat is not thread-safe, which is why formatCountdown is synchronized.
     */
    public static SimpleDateFormat countdownFormat = new SimpleDateFormat("mm:ss");

    public static final long TEN_SECOND = 10 * 1000;

    public static final String TIME_OUT_TIP = "时间结束";

    public static synchronized long getServerTime() {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        }
        // Example: synced to 1,000,000 at elapsed 5,000; at elapsed 8,000 this returns 8,000 -
        // 5,000 + 1,000,000 = 1,003,000.
        return SystemClock.elapsedRealtime() - elapsedAtSync + serverTime;
    }

    public static long getSecurityId(Context context) {
        return Long.valueOf( WsgSecInfo.p0(context) );
    }

    public static String formatRemainingTime(int totalSecond) {
        // Anything under a minute, including zero and negative input, gets the fixed arriving
        // text.
        if (totalSecond < 60) {
            return "即将到达";
        }

        // Leftover seconds are dropped and zero parts omitted: 3,725 s gives 1 hour and 125 / 60 =
        // 2 minutes, "1小时2分钟"; exactly 3,600 s gives only "1小时".
        int totalHour = totalSecond / 3600;
        int totalMinute = (totalSecond % 3600) / 60;
        StringBuffer sb = new StringBuffer();
        if (totalHour > 0) {
            sb.append(totalHour).append("小时");
        }
        if (totalMinute > 0) {
            sb.append(totalMinute).append("分钟");
        }

        return sb.toString();
    }


    public static String formatDateWithDay(long arriveTime) {
        String dateStr = getRelativeDayLabel(arriveTime);

        // Without a relative label only month and day are shown; with one, HH:mm is appended
        // directly, e.g. "明天08:05".
        if (TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            dateStr = dateFormat.format(new Date(arriveTime));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            String timeStr = dateFormat.format(new Date(arriveTime));
            if (!TextUtils.isEmpty(timeStr)) {
                dateStr += timeStr;
            }
        }

        return dateStr;
    }

    public static String formatSecondsOrDefault(Long remaingSeconds, String defaultString) {
        if (remaingSeconds == null) {
            return defaultString;
        } else {
            return TimeUtils.formatDurationText(remaingSeconds);
        }
    }

    public static boolean isSameDay(long first, long second) {
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTimeInMillis(first);

        Calendar secondCalendar = Calendar.getInstance();
        secondCalendar.setTimeInMillis(second);
        return firstCalendar.get(Calendar.DAY_OF_MONTH) == secondCalendar.get(Calendar.DAY_OF_MONTH)
                && firstCalendar.get(Calendar.MONTH) == secondCalendar.get(Calendar.MONTH)
                && firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR);
    }

    /**
     * 判断当前时间在是否在这两个时间点的范围内
     *
     * @param format    SimpleDateFormat 格式
     */
    public static boolean isTimeInRange(String beginTime, String endTime, String format) {
        try {
            DateFormat dateFormat = new SimpleDateFormat(format);
            Date begin = dateFormat.parse(beginTime);
            Date end = dateFormat.parse(endTime);
            // Now is formatted and parsed back through the same pattern so only its fields are
            // compared; with "HH:mm" all three become times of day on one base date.
            Date now = dateFormat.parse(dateFormat.format(new Date()));
            // End before begin means the range crosses midnight: begin "22:00", end "06:00", now
            // "23:30" is after begin, so true. Both bounds are exclusive, and a parse failure ends
            // in the catch and returns false.
            if (end.before(begin)) {
                if (now.after(begin) || now.before(end)) {
                    return true;
                }
            } else if (now.after(begin) && now.before(end)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long getMinutesBetween(long begin, long end) {
        long diff = end - begin;
        // TimeUnit truncates toward zero: 119,999 ms gives 1, and end before begin gives zero or
        // less.
        return TimeUnit.MILLISECONDS.toMinutes(diff);
    }

    public static String getRelativeDayLabel(long time) {
        Calendar nowDate = Calendar.getInstance();
        int now = nowDate.get(Calendar.DAY_OF_MONTH);

        Calendar strDate = Calendar.getInstance();
        strDate.setTimeInMillis(time);
        int date = strDate.get(Calendar.DAY_OF_MONTH);

        // Only DAY_OF_MONTH is differenced, so a label comes back only for a time in the current
        // month and year that is 0, 1 or 2 days ahead; everything else gives null.
        int diff = date - now;
        if (nowDate.get(Calendar.MONTH) == strDate.get(Calendar.MONTH)
                && nowDate.get(Calendar.YEAR) == strDate.get(Calendar.YEAR)) {

            if (diff == 0) {
                return TODAY;
            } else if (diff == 1) {
                return TOMORROW;
            } else if (diff == 2) {
                return DAY_AFTER;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 同步服务端时间
     */
    public static void syncServerTime() {
        // The clock changes only once onSuccess runs; a failure keeps the previous sync or the
        // local-clock fallback.
        RequestClient.sendRequest(new ServerTimeRequest(), new EDHttpListener<ServerTimeResponse>() {
            @Override
            public void onFailure(ErrorBean error) {
                LogService.getInstance().errorWithTag(LOG_TAG, "ServerTime get error.");
            }

            @Override
            public void onSuccess(ServerTimeResponse serverTimeResponse) {
                setServerTime(serverTimeResponse.time);
                LogService.getInstance().infoWithTag(LOG_TAG, "ServerTime = " + serverTimeResponse.time
                        + ", localTime = " + System.currentTimeMillis()
                        + ", elapsedRealtime = " + SystemClock.elapsedRealtime());

                // A local clock more than 180 s off is only logged; getServerTime already uses the
                // server value.
                if (Math.abs(System.currentTimeMillis() - serverTimeResponse.time) > 180 * 1000) {
                    LogService.getInstance().warnWithTag(LOG_TAG, "Local time not correct.");
                }
            }
        }, new TypeToken<ResponseBean<ServerTimeResponse>>() {
        }.getType());
    }

    public static synchronized String formatCountdown(long countTime) {
        // More than 1,000 ms left shows mm:ss; 1,000 ms or less shows TIME_OUT_TIP.
        return countTime > ONE_SECOND ? countdownFormat.format(countTime) : TIME_OUT_TIP;
    }


    public static int getChinaDays(long milliseconds) {
        // Adds 8 hours (28,800,000 ms) before counting days since the epoch, so days roll over at
        // midnight UTC+8 whatever the device zone: 57,600,000 ms becomes 86,400,000, day 1.
        return getDays(milliseconds + (8 * 60 * 60 * 1000));
    }

    public static boolean isSameChinaDay(long lInMillis, long rInMillis) {
        return getChinaDays(lInMillis) == getChinaDays(rInMillis);
    }

    public static long getSecondsBetween(long begin, long end) {
        long diff = end - begin;
        return TimeUnit.MILLISECONDS.toSeconds(diff);
    }

    public static String formatDurationText(long seconds) {
        long milliseconds = seconds * ONE_SECOND;
        StringBuffer durationStringBuffer = new StringBuffer();

        int days = getDays(milliseconds);
        int hours = getHours(milliseconds % ONE_DAY);
        // TEN_SECOND * 5 + ONE_SECOND * 9 adds 59,000 ms so leftover seconds round the minute up:
        // 3,661 s leaves 61,000 ms past the hour, plus 59,000 is 120,000, so "1小时2分钟".
        int minutes = getMinutes(milliseconds % ONE_HOUR + TEN_SECOND * 5 + ONE_SECOND * 9);

        // 23 hours with the rounded minute at 59 or more (86,399 s gives 60 minutes) becomes one
        // more whole day, "1天".
        if (hours == 23 && minutes >= 59) {
            durationStringBuffer.append(days + 1).append("天");
        } else {
            // With days present minutes are not shown; any nonzero minute bumps the hour: 90,060 s
            // gives 1 day, 1 hour, 1 minute, so "1天2小时".
            if (days > 0) {
                if (minutes > 0) {hours++;} // 1天23小时55分钟 ＝> 2天0小时
                days += hours / 24;
                hours = hours % 24;
                durationStringBuffer.append(days).append("天");
                durationStringBuffer.append(hours).append("小时");
            } else {
                // Rounding can reach 60 minutes: 3,599 s gives 0 hours and 60 minutes, carried
                // into "1小时0分钟".
                int totalHours = hours + minutes / 60;
                minutes = minutes % 60;
                if (totalHours > 0) {
                    durationStringBuffer.append(totalHours).append("小时");
                }
                durationStringBuffer.append(minutes).append("分钟");
            }
        }
        return durationStringBuffer.toString();
    }

    public static int getHoursCeil(long seconds) {
        // The +59 s shift floors to hours only after rounding up to the minute: 3,540 s gives 0,
        // 3,541 s gives 1.
        return (int) ((seconds + ONE_MINUTE_IN_SECOND - 1) / ONE_HOUR_IN_SECOND);
    }

    public static int getMinutesRemainder(long seconds) {
        // Uses the same shift as getHoursCeil so the pair agrees: 3,661 s becomes 3,720, leaving
        // 120 s past the hour, so 2.
        return (int) ((seconds + ONE_MINUTE_IN_SECOND - 1) % ONE_HOUR_IN_SECOND / ONE_MINUTE_IN_SECOND);
    }

    public static long getMinutesSince(long analysisTimeInMillis) {
        // The argument must be a SystemClock.elapsedRealtime() reading in ms, as in
        // getSecondsSince and getMillisSince below.
        return TimeUnit.MILLISECONDS.toMinutes(SystemClock.elapsedRealtime() - analysisTimeInMillis);
    }

    public static long getSecondsSince(long analysisTimeInSeconds) {
        return TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - analysisTimeInSeconds);
    }

    public static synchronized void setServerTime(long pServerTime) {
        // Both fields change under the class lock, so getServerTime never pairs a new serverTime
        // with an old elapsedAtSync.
        serverTime = pServerTime;
        elapsedAtSync = SystemClock.elapsedRealtime();
    }

    public static long getMillisSince(long analysisTimeInMillis) {
        return TimeUnit.MILLISECONDS.toMillis(SystemClock.elapsedRealtime() - analysisTimeInMillis);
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
}
