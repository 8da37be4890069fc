// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.common.utils;

import android.util.Log;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** The throwable's stack trace as text ("" for null). */
    public static String getTraceInfo(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
