/*
 * Formats a message with two bracketed tags and always sends it to logcat; it goes to the shared
 * logger only when the "use_fusion_log" check passes.
 */
package com.didi.onehybrid.log;

import android.util.Log;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.apollo.sdk.Apollo;

public class FusionLog {
    private static Logger logger = LoggerFactory.getLogger("com.didi.es.hybrid");

    public static void logTagged(String tag1, String tag2, String msg) {
        if (Apollo.mb("use_fusion_log").QI()) {
            write(String.format("[%s][%s] %s", tag1, tag2, msg));
        }
        Log.i("fusionTest", String.format("[%s][%s] %s", tag1, tag2, msg));
    }

    private static void write(String msg) {
        // Logger failures are caught and printed, so logging never throws to the caller.
        try {
            logger.info(msg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
