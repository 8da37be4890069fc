/* Stand-in for the Hummer cashier SDK's argument check (outside code). */
package com.didi.pay.util;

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
}
