/*
 * Stand-in for the base SDK's time picker rules: which days, hours and minutes may be picked,
 * from the earliest time (now + earliest delta, on a minute-delta step) over appointmentDay days
 * between the begin and end hour/minute of each day.
 */
package com.didi.sdk.view.picker;

import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeStrategy {
    private TimeZone timeZone = TimeZone.getDefault();
    private int minuteDelta = 10;
    private int earliestDelta = 0;
    private int appointmentDay = 3;
    private int beginHourInDay = 0;
    private int endHourInDay = 23;
    private int beginMinInDay = 0;
    private int endMinInDay = 59;

    public void setTimeZone(TimeZone timeZone) {
        if (timeZone != null) {
            this.timeZone = timeZone;
        }
    }

    public void setMinuteDelta(int minuteDelta) {
        this.minuteDelta = Math.max(1, minuteDelta);
    }

    /** Minutes from now to the earliest time that may be picked. */
    public void setEarliestDelta(int earliestDelta) {
        this.earliestDelta = earliestDelta;
    }

    public void setAppointmentDay(int appointmentDay) {
        this.appointmentDay = appointmentDay;
    }

    public int getAppointmentDay() {
        return appointmentDay;
    }

    public void setBeginHourInDay(int value) {
        beginHourInDay = value;
    }

    public void setEndHourInDay(int value) {
        endHourInDay = value;
    }

    public void setBeginMinInDay(int value) {
        beginMinInDay = value;
    }

    public void setEndMinInDay(int value) {
        endMinInDay = value;
    }

    /** The earliest time that may be picked: now plus the earliest delta, up to a minute step. */
    public long getLatestAvailableTime() {
        return getLatestAvailableCalendar().getTimeInMillis();
    }

    public Calendar getLatestAvailableCalendar() {
        Calendar c = Calendar.getInstance(timeZone);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, earliestDelta);
        int rest = c.get(Calendar.MINUTE) % minuteDelta;
        if (rest != 0) {
            c.add(Calendar.MINUTE, minuteDelta - rest);
        }
        return c;
    }

    /** The last time that may be picked: the end of the last appointment day. */
    public Calendar getLastAvailableCalendar() {
        Calendar c = Calendar.getInstance(timeZone);
        c.add(Calendar.DATE, Math.max(appointmentDay, 1) - 1);
        c.set(Calendar.HOUR_OF_DAY, endHourInDay);
        c.set(Calendar.MINUTE, endMinInDay);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * One label per appointment day from today: the given labels first, then month, day and
     * weekday for the days past them.
     */
    public List<String> getDay(Resources resources, String[] labels) {
        List<String> days = new ArrayList<>();
        Calendar c = Calendar.getInstance(timeZone);
        for (int i = 0; i < appointmentDay; i++) {
            if (labels != null && i < labels.length) {
                days.add(labels[i]);
            } else {
                days.add(formatTimeMillionsToMonthDayWeek(resources, c, false));
            }
            c.add(Calendar.DATE, 1);
        }
        return days;
    }

    /** "今天" for the current day, else month, day and weekday, e.g. "12月16日 周三". */
    public String formatTimeMillionsToMonthDayWeek(Resources resources, Calendar calendar, boolean isToday) {
        if (isToday) {
            return "今天";
        }
        SimpleDateFormat format = new SimpleDateFormat("M月d日 EEE", Locale.CHINA);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /** The hours from fromHour (at least the begin hour) to the end hour. */
    public List<String> getHour(int fromHour) {
        List<String> hours = new ArrayList<>();
        for (int h = Math.max(fromHour, beginHourInDay); h <= endHourInDay && h < 24; h++) {
            hours.add(String.valueOf(h));
        }
        return hours;
    }

    /** The minutes on the minute step from fromMin (at least the begin minute) to the end minute. */
    public List<String> getMinute(int fromMin) {
        List<String> minutes = new ArrayList<>();
        int start = Math.max(fromMin, beginMinInDay);
        int rest = start % minuteDelta;
        if (rest != 0) {
            start += minuteDelta - rest;
        }
        for (int m = start; m <= endMinInDay && m < 60; m += minuteDelta) {
            minutes.add(String.format(Locale.US, "%02d", m));
        }
        return minutes;
    }
}
