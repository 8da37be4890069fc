/* Stand-in for the payment SDKs' intent helper (outside code): a result intent's extras as a map. */
package com.didi.payment.base.utils;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class IntentUtil {

    public static Map<String, Object> a(Intent data) {
        Map<String, Object> map = new HashMap<>();
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, extras.get(key));
            }
        }
        return map;
    }
}
