// Stand-in for the driving-safety SDK's string helper.
package com.lorsavia.dss.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
