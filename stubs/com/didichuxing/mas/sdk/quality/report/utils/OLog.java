/* Stand-in for the MAS SDK's log: lines go to logcat under the tag "MAS". */
package com.didichuxing.mas.sdk.quality.report.utils;

import android.util.Log;

public final class OLog {
    private OLog() {
    }

    public static void a(String msg) {
        Log.d("MAS", String.valueOf(msg));
    }
}
