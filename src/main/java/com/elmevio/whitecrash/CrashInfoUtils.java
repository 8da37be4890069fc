/*
 * Builds slash-free OS and device strings for crash reports and checks crash values against
 * optional filters. In the check helpers, a null or empty value never matches, and a missing
 * filter accepts everything.
 */
package com.elmevio.whitecrash;

import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

class CrashInfoUtils {
    /**
     * Quoted so replaceAll treats "/" literally.
     */
    public static final String slashRegex = Pattern.quote("/");

    public CrashInfoUtils() {}

    /** @return os version*/
    public static String getOsVersion() {
        return sanitize(Build.VERSION.RELEASE);
    }

    /** @return device name*/
    public static String getDeviceName() {
        // Slashes are stripped from each part so the one "/" separator stays unambiguous; maker
        // "A/B" with model "X" gives "AB/X".
        return String.format(Locale.US, "%s/%s", sanitize(Build.MANUFACTURER),
                sanitize(Build.MODEL));
    }

    /** @return exception name*/
    public static String getExceptionName(Throwable throwable) {
        return throwable.getClass().getName();
    }

    /** @return string with no slash*/
    public static String sanitize(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return string.replaceAll(slashRegex, "");
    }

    public static <T> boolean matches(T value, T regexValue) {
        //value为空 跳过拦截
        if (null == value || value.equals("")) {
            return false;
        }
        //regex为空 默认全部匹配
        if (null == regexValue || regexValue.equals("")) {
            return true;
        }
        // Compares with equals only, so a set filter must equal the value exactly.
        return regexValue.equals(value);
    }

    public static <T> boolean isInList(T value, List<T> list) {
        if (null == value || value.equals("")) {
            return false;
        }
        if (null == list || list.isEmpty()) {
            return true;
        }
        return list.contains(value);
    }


    /**
     * Returns true when either map is null or empty; otherwise true only when some key holds equal
     * non-null values in both maps.
     */
    public static <T> boolean hasMatchingEntry(Map<String, T> map1, Map<String, T> map2) {
        if (null == map1 || map1.isEmpty() || map2 == null || map2.isEmpty()) {
            return true;
        }
        for (String key : map2.keySet()) {
            //map2中正则没填 跳过
            T value2 = map2.get(key);
            if (value2 == null) {
                continue;
            }

            //map1当前异常不包含该修饰字段 跳过该字段判断
            T value1 = map1.get(key);
            if (value1 == null) {
                continue;
            }
            if (value2.equals(value1)) {
                return true;
            }
        }
        return false;
    }
}
