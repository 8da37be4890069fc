/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.AppContextHolder: keeps the
 * application context that the SDK utilities read. */
package com.didichuxing.dfbasesdk;

import android.content.Context;

public class AppContextHolder {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
