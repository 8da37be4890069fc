package com.didiglobal.express.driver.ui.widget.timepicker;

/**
 * What FrTimePickerUtil hands to the time picker: texts, the selectable range and the time zone.
 */
public class FrTimePickerConfig {
    /** No time zone given: the picker keeps the device's. */
    public static final int TIMEZONE_DAFAULT_VALUE = Integer.MIN_VALUE;

    public String title;
    public String subTitle;
    public String nowText;
    public String confirmBtnText;
    public boolean showLongTerm;
    public boolean isSupportnow;
    public int model;
    public int initYear;
    /** Zero-based; -1 means not given, and the picker opens on the current month. */
    public int initMonth = -1;
    public int initDay;
    /** Days that can be chosen, from today. */
    public int appointmentDay;
    /** Minutes from now to the earliest time that can be chosen. */
    public int earliestDelta;
    /** Step of the minute column. */
    public int minuteDelta;
    /** First and last hour of the day that can be chosen. */
    public int from = 0;
    public int to = 23;
    /** Offset of the time zone in minutes. */
    public int timezoneDelta = TIMEZONE_DAFAULT_VALUE;
}
