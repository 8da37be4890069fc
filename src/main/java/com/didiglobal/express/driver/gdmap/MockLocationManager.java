/*
 * Keeps a mock position in static volatile fields that the location code reads in place of real
 * fixes, and can mirror that state to a private SharedPreferences file. The persist flag governs
 * the file: setPersist saves or clears it, saveToPreferences writes the current fields, and
 * loadFromPreferences restores them and rebuilds the cached Location object. reset returns all
 * fields to their defaults and wipes the file.
 */
package com.didiglobal.express.driver.gdmap;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didiglobal.express.driver.framework.DriverApplication;

/**
 * mock  location
 */
public class MockLocationManager {

    public static final String PREFS_NAME = "mock_location_prefs";
    public static final String KEY_ENABLED = "mock_enabled";
    public static final String KEY_LATITUDE = "mock_latitude";
    public static final String KEY_LONGITUDE = "mock_longitude";
    public static final String KEY_PERSIST = "mock_persist";

    public static volatile boolean enabled = false;
    public static volatile boolean persist = false;
    public static volatile double latitude = 0.0;
    public static volatile double longitude = 0.0;
    /**
     * The object handed out by getMockLocation; loadFromPreferences builds it from latitude and
     * longitude.
     */
    public static volatile Location location;
    
    
    /**
     * Set mock location coordinates
     * 
     */
    public static void setMockLocation(double lat, double lng) {
        // Passes the current persist flag as the persistence choice.
        applyMockLocation(lat, lng, persist);
    }
    
    public static void applyMockLocation(double lat, double lng, boolean shouldPersist) {
    }
    
    
    public static void setPersist(boolean shouldPersist) {
        persist = shouldPersist;
        // Turning persist on saves only while mock is enabled, and turning it off clears the file;
        // so setPersist(true) with enabled false writes nothing until a later save.
        if (shouldPersist && enabled) {
            saveToPreferences();
        } else if (!shouldPersist) {
            clearPreferences();
        }
    }
    
    
    /**
     * Clear settings from preferences
     */
    public static void clearPreferences() {
        try {
            Context context = DriverApplication.getInstance();
            if (context == null)
                return;

            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // clear removes every key in this file; apply updates the in-memory preferences at
            // once and writes to disk in the background.
            editor.clear();
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset mock location to default (clear all settings)
     */
    public static void reset() {
        enabled = false;
        latitude = 0.0;
        longitude = 0.0;
        location = null;
        persist = false;
        // Clears the file as well, so a reset also drops any persisted state.
        clearPreferences();
    }

    
    public static double getMockLatitude() {
        return latitude;
    }
    

    public static Location getMockLocation() {
        if (!isMockEnabled()) {
            return null;
        }
        // Refreshes the timestamp on the shared object on each call, so every caller sees the
        // same, current locationTime.
        if (location != null) {
            location.locationTime = System.currentTimeMillis();
        }
        return location;
    }
    
    public static double getMockLongitude() {
        return longitude;
    }
    
    /**
     * Check if mock location is enabled
     */
    public static boolean isMockEnabled() {
        return false;
    }
    
    public static boolean isPersist() {
        return persist;
    }
    

    public static void loadFromPreferences() {
        try {
            Context context = DriverApplication.getInstance();
            if (context == null)
                return;

            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            persist = prefs.getBoolean(KEY_PERSIST, false);

            // Enabled and coordinates are read only when the stored persist flag is true;
            // otherwise only persist changes and the other fields keep their values.
            if (persist) {
                enabled = prefs.getBoolean(KEY_ENABLED, false);
                if (enabled) {
                    try {
                        // Coordinates are stored as strings; stored values "12.5" and "45.25" give
                        // latitude 12.5 and longitude 45.25, and a Location with accuracy 10 and
                        // zero altitude, speed and bearing.
                        latitude = Double.parseDouble(prefs.getString(KEY_LATITUDE, "0.0"));
                        longitude = Double.parseDouble(prefs.getString(KEY_LONGITUDE, "0.0"));
                        
                        location = new Location();
                        location.latitude = latitude;
                        location.longtitude = longitude;
                        location.altitude = 0.0;
                        location.speed = 0.0f;
                        location.bearing = 0.0f;
                        location.accuracy = 10.0f;
                        location.locationTime = System.currentTimeMillis();
                        location.locType = 61;
                        location.mapType = "GCJ02";
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // An unparsable coordinate resets every field and wipes the file rather
                        // than leaving a half-built mock.
                        reset();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveToPreferences() {
        try {
            Context context = DriverApplication.getInstance();
            if (context == null)
                return;

            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_ENABLED, enabled);
            editor.putBoolean(KEY_PERSIST, persist);
            // Written with String.valueOf so loadFromPreferences can read them back with
            // Double.parseDouble.
            editor.putString(KEY_LATITUDE, String.valueOf(latitude));
            editor.putString(KEY_LONGITUDE, String.valueOf(longitude));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
