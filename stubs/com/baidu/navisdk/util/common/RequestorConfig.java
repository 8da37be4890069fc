// Stand-in for the navigation SDK's log channels; each writes to logcat under its name and is on when that tag is loggable at
// DEBUG.
package com.baidu.navisdk.util.common;

import android.util.Log;

public enum RequestorConfig {
    PRO_NAV, F_BASE;

    public boolean isEnabled() {
        return Log.isLoggable(name(), Log.DEBUG);
    }

    public void e(String tag, String message) {
        Log.e(name(), tag + ": " + message);
    }

    public void logException(String message, Throwable throwable) {
        Log.e(name(), message, throwable);
    }
}
