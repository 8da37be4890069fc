// Stand-in for the POI SDK (its server is not available): its helpers.
package com.sdk.poibase.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import java.util.LinkedList;

public class PoiBaseLibCommonUtil {
    public static final String PREFS = "poibase_common";
    public static final int MAX_SESSIONS = 10;

    /**
     * The user's recent positions (lon,lat,time), newest last, that the pickup requests send.
     */
    public static final LinkedList<String> userLocSessions = new LinkedList<>();

    public static boolean isSupportSendHistory(Context context) {
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("support_send_history", true);
    }

    public static void setSupportSendHistory(Context context, boolean support) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("support_send_history", support).apply();
        }
    }

    /**
     * The last known position as a POI (WGS-84), or null without one or without permission.
     */
    @SuppressLint("MissingPermission")
    public static RpcPoiBaseInfo getCurrentAddress(Context context) {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        }
        if (best == null) {
            return null;
        }
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.lat = best.getLatitude();
        info.lng = best.getLongitude();
        info.coordinate_type = "wgs84";
        synchronized (userLocSessions) {
            userLocSessions.add(info.lng + "," + info.lat + "," + best.getTime());
            while (userLocSessions.size() > MAX_SESSIONS) {
                userLocSessions.removeFirst();
            }
        }
        return info;
    }

    public static String getUserLocSessionList() {
        synchronized (userLocSessions) {
            return userLocSessions.isEmpty() ? "" : TextUtils.join(";", userLocSessions);
        }
    }

    /**
     * A time in ms as the seconds the server expects.
     */
    public static long i(long timeMillis) {
        return timeMillis / 1000;
    }
}
