/*
 * Registers this module's generated invokers with the given Hummer context through
 * HummerRegister$$ph_amap_hummer.
 */
package com.didi.ph.amp;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.register.HummerRegister$$ph_amap_hummer;

public class HMXAmap {
    public static void register(HummerContext context) {
        HummerRegister$$ph_amap_hummer.registerInvokers(context);
    }
}
