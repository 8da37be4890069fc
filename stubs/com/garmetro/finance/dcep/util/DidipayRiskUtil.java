/* Stand-in for the digital-currency SDK's utilities (outside code): the risk-control collector, which keeps only the application context here. */
package com.garmetro.finance.dcep.util;

import android.content.Context;

public class DidipayRiskUtil {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }
}
