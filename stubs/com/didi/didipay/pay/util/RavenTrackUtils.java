/* Stand-in for the wallet SDK's utilities (outside code): wallet events to the monitoring SDK under the wallet's app id. */
package com.didi.didipay.pay.util;

import com.didi.raven.RavenSdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RavenTrackUtils {
    public static final String RAVEN_ID = "1193";

    public static void trackEvent(String event, JSONObject params) {
        Map<String, Object> attrs = new HashMap<>();
        if (params != null) {
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                attrs.put(key, params.opt(key));
            }
        }
        RavenSdk.getInstance().trackEvent(RAVEN_ID, event, attrs);
    }
}
