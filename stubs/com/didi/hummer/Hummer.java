// Stand-in for the Hummer SDK (com.didi.hummer): the SDK's entry point.
package com.didi.hummer;

import android.content.Context;

public class Hummer {
    public static void init(Context context, HummerConfig config) {
        HummerSDK.init(context, config);
    }
}
