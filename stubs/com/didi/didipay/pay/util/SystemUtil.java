/* Stand-in for the wallet SDK's system helper (outside code): keeps the application context; the device id is
 * the ANDROID_ID (an IMEI needs a privileged permission). */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.provider.Settings;

public class SystemUtil {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static String getIMEI(Context context) {
        Context c = context != null ? context : appContext;
        if (c == null) {
            return "";
        }
        String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
