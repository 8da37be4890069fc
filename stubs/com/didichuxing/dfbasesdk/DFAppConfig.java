/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.DFAppConfig: the SDK's app settings,
 * read from the application context AppContextHolder keeps (b() = that context; debug = the app is
 * debuggable). c() is the short name of getInstance(). */
package com.didichuxing.dfbasesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DFAppConfig {

    private static final DFAppConfig INSTANCE = new DFAppConfig();

    private DFAppConfig() {
    }

    public static DFAppConfig getInstance() {
        return INSTANCE;
    }

    public static DFAppConfig c() {
        return INSTANCE;
    }

    /** The application context, null before the SDK is initialised. */
    public Context b() {
        return AppContextHolder.getAppContext();
    }

    public boolean isDebug() {
        Context context = b();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
