/* Stand-in for the wallet SDK's utilities (outside code): wallet errors to the monitoring SDK under the wallet's app id, with the app's facts. */
package com.didi.didipay.pay.util;

import com.didi.raven.RavenSdk;

public class RavenUtils {

    public static void trackError(String name, Throwable error, Object appInfo) {
        RavenSdk.getInstance().trackError(RavenTrackUtils.RAVEN_ID, name, String.valueOf(error), String.valueOf(appInfo));
    }
}
