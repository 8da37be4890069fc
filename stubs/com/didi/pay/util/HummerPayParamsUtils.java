/* Stand-in for the Hummer cashier SDK's parameter holder (outside code): the order parameters gathered for
 * the next cashier page (g()). */
package com.didi.pay.util;

import java.util.HashMap;
import java.util.Map;

public class HummerPayParamsUtils {
    private static final HummerPayParamsUtils INSTANCE = new HummerPayParamsUtils();
    private final Map<String, Object> params = new HashMap<>();

    public static HummerPayParamsUtils a() {
        return INSTANCE;
    }

    public Map<String, Object> g() {
        return params;
    }
}
