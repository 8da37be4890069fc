package com.telvevan.common.tracesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Helpers of the trace SDK.
 */
public final class TraceUtils {

    private TraceUtils() {
    }

    /**
     * An id of this installation: made once at random and kept in SharedPreferences.
     */
    public static synchronized String getDeviceId(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("tracesdk", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
