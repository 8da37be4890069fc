// Stand-in for the VDR SDK's sensor statistics: counts sensor events while the sensors run and
// reports the counts when they stop.
package com.didi.vdr.omegautils;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class SensorDataOmegaUtils {
    private static int accelerometer;
    private static int gyroscope;
    private static long lastEvent;

    public static synchronized void onAccelerometerEvent() {
        accelerometer++;
    }

    public static synchronized void onGyroscopeEvent() {
        gyroscope++;
    }

    public static synchronized void onSensorEvent(long timestamp) {
        lastEvent = timestamp;
    }

    public static synchronized void onSensorsStopped() {
        Map<String, Object> params = new HashMap<>();
        params.put("acc", accelerometer);
        params.put("gyro", gyroscope);
        params.put("last", lastEvent);
        Omega.trackEvent("pub_sensor_stat_bt", params);
        accelerometer = 0;
        gyroscope = 0;
    }

    public static void trackEvent(String event, Map<String, ?> params) {
        Omega.trackEvent(event, new HashMap<String, Object>(params));
    }
}
