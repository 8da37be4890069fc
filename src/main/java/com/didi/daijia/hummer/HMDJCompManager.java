/*
 * Hands a HummerContext to HummerRegister$$djhummer.e, which is the only step registerComponents
 * takes.
 */
package com.didi.daijia.hummer;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.register.HummerRegister$$djhummer;

public class HMDJCompManager {

    public static void registerComponents(HummerContext hummerContext) {
        HummerRegister$$djhummer.e(hummerContext);
    }
}
