/*
 * Static checks on Android Location objects for the v2 fusion code. They tell whether a fix is
 * usable and which source it came from, and the bluetooth test feeds the source type.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.Bundle;

public class LocUtils {

    /**
     * A bluetooth fix carries the gps source 11 or the bluetooth receive time in its extras.
     */
    public static boolean isBluetoothLocation(Location location) {
        // A null location yields null extras, so the check returns false instead of throwing.
        Bundle extras = location == null ? null : location.getExtras();
        return extras != null && (extras.getInt("didi_gps_source", 0) == 11 || extras.containsKey("didi_bt_loc_elapsed_realtime"));
    }

    public static boolean isValidLocation(Location location) {
        // Fails on a non-positive time, out-of-range coordinates, or the exact point (0, 0).
        return location != null && location.getTime() > 0
                && Math.abs(location.getLatitude()) <= 90 && Math.abs(location.getLongitude()) <= 180
                && !(location.getLatitude() == 0 && location.getLongitude() == 0);
    }

    /**
     * 0 gps, 1 bluetooth, 2 vdr/inertial, 3 other.
     */
    public static int getLocationType(Location location) {
        if (location == null) {
            return 3;
        }
        // Bluetooth is tested before the provider, so a bluetooth fix whose provider is "gps"
        // still returns 1.
        if (isBluetoothLocation(location)) {
            return 1;
        }
        String provider = location.getProvider();
        if ("gps".equals(provider)) {
            return 0;
        }
        if ("vdr".equals(provider) || "inertial".equals(provider)) {
            return 2;
        }
        return 3;
    }
}
