// Stand-in for the face SDK's motion collector: the accelerometer and gyroscope readings while a
// face check runs (at most its timeout), as JSON text.
package com.didi.security.diface.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceSensorDataCollector implements SensorEventListener {

    private static final int MAX_SAMPLES = 500;

    private final SensorManager sensorManager;
    private final JSONArray acc = new JSONArray();
    private final JSONArray gyro = new JSONArray();
    private int timeoutSeconds;
    private long startTime;

    public FaceSensorDataCollector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        if (sensorManager == null) {
            return;
        }
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /** {"acc":[[t,x,y,z],..],"gyro":[..]} */
    public synchronized String getResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("acc", acc);
            json.put("gyro", gyro);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        long t = System.currentTimeMillis() - startTime;
        if (timeoutSeconds > 0 && t > timeoutSeconds * 1000L) {
            stop();
            return;
        }
        JSONArray target = event.sensor.getType() == Sensor.TYPE_GYROSCOPE ? gyro : acc;
        if (target.length() >= MAX_SAMPLES) {
            return;
        }
        JSONArray sample = new JSONArray();
        sample.put(t);
        for (float v : event.values) {
            try {
                sample.put((double) v);
            } catch (Exception ignored) {
            }
        }
        target.put(sample);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
