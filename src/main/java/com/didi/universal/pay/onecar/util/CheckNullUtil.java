package com.didi.universal.pay.onecar.util;

import java.util.List;

/**
 * Argument checks of the cashier entries.
 */
public class CheckNullUtil {

    /** True when any of the values is null. */
    public static boolean checkArrayEmpty(Object... values) {
        if (values == null) {
            return true;
        }
        for (Object value : values) {
            if (value == null) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
