package com.didi.hummerx;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.register.HummerRegister$$hummerx;

/**
 * Registers the hummerx components (HummerRegister$$hummerx) in a Hummer page's context.
 */
public class HummerXRegister {
    public static void register(HummerContext hummerContext) {
        HummerRegister$$hummerx.registerInvokers(hummerContext);
    }
}
