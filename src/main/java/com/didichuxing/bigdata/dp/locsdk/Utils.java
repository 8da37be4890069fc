/*
 * Static helpers shared by the location code: a location-permission check, a check on whether a
 * Wi-Fi trace may run, a combined SIM and network state code, a validity check for a fix, and
 * float/double conversion.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class Utils {

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location permission is enough; a null context counts as having no
        // permission.
        return context != null
                && (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The Wi-Fi trace runs only with permission, location on and Wi-Fi on.
     */
    public static boolean shouldTrace(Context context) {
        if (!hasLocationPermission(context) || !SensorMonitor.getInstance(context).isLocationEnabled()) {
            return false;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    /**
     * The radio state the cells depend on: the data network type, or -1 without a phone.
     */
    public static int getCellState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }
        try {
            // Packs both values into one int, so SIM state 5 with network type 13 gives 513. If
            // reading the network type throws SecurityException, only the SIM part is kept.
            return tm.getSimState() * 100 + tm.getNetworkType();
        } catch (SecurityException e) {
            return tm.getSimState() * 100;
        }
    }

    public static boolean isValidLocation(DIDILocation location) {
        // Rejects a fix with no positive time, out-of-range coordinates, or the exact point 0,0.
        return location != null && location.getTime() > 0
                && Math.abs(location.getLatitude()) <= 90 && Math.abs(location.getLongitude()) <= 180
                && !(location.getLatitude() == 0 && location.getLongitude() == 0);
    }

    public static float doubleToFloat(double value) {
        return (float) value;
    }

    public static double floatToDouble(float value) {
        // Converts through the float's shortest decimal text, so 0.1f becomes 0.1 rather than
        // 0.10000000149011612.
        return Double.parseDouble(Float.toString(value));
    }
}
