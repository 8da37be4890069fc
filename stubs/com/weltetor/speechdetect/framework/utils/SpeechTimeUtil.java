// Stand-in for the speech-detect SDK's time-stamp formatter (used in file names).
package com.weltetor.speechdetect.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpeechTimeUtil {
    public static String format(Date date) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(date);
    }
}
