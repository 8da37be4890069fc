/* Stand-in for the Hummer cashier SDK's error reporter (outside code): sends the error to the monitoring SDK
 * under the cashier's app id. */
package com.didi.payment.hummer.utils;

import com.didi.raven.RavenSdk;

public class UPRavenUtil {
    public static final String RAVEN_ID = "1190";

    public static void trackError(String name, String value) {
        trackErrorWithKey(name, "params", value);
    }

    public static void trackErrorWithKey(String name, String key, String value) {
        RavenSdk.getInstance().trackError(RAVEN_ID, name, key, value);
    }

    public static void f(String name, String key, String value) {
        trackErrorWithKey(name, key, value);
    }
}
