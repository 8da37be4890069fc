/*
 * Gathers one reading from each of the three motion sensors into a batch stamped with the time the
 * batch was built. Sensors with no event keep an all-zero sample, so the getters never return
 * null. Other sensor types can be added afterwards, keyed by type.
 */
package com.didichuxing.tracklib.model;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.SparseArray;

/**
 * One batch of the motion sensors (accelerometer, gyroscope, magnetometer), taken together.
 * Missing sensors read as zeros.
 */
public class SensorsData implements TimeInterface {

    /**
     * Each slot defaults to an empty sample, which is how a missing sensor reads as zeros.
     */
    private SensorData acc = new SensorData();
    private SensorData gyro = new SensorData();
    private SensorData magn = new SensorData();

    private final SparseArray<SensorData> extras = new SparseArray<>();

    private long timeStamp;

    /**
     * The batch time is the wall clock at construction, not the time of any of the sensor events
     * it holds.
     */
    public SensorsData() {
        timeStamp = System.currentTimeMillis();
    }

    /**
     * Only the accelerometer, gyroscope and magnetic field entries are read here; events of any
     * other type in the array are ignored.
     */
    public SensorsData(SparseArray<SensorEvent> events) {
        this();
        SensorEvent event = events.get(Sensor.TYPE_ACCELEROMETER);
        if (event != null) {
            acc = new SensorData(event);
        }
        event = events.get(Sensor.TYPE_GYROSCOPE);
        if (event != null) {
            gyro = new SensorData(event);
        }
        event = events.get(Sensor.TYPE_MAGNETIC_FIELD);
        if (event != null) {
            magn = new SensorData(event);
        }
    }

    /**
     * Keeps the other sensors that arrived with this batch, by sensor type.
     */
    public void addExtraSensorEvent(SparseArray<SensorEvent> events) {
        // A sensor type already stored is overwritten by the newer event.
        for (int i = 0; i < events.size(); i++) {
            extras.put(events.keyAt(i), new SensorData(events.valueAt(i)));
        }
    }

    public SensorData getAcc() {
        return acc;
    }

    public SensorData getGyro() {
        return gyro;
    }

    public SensorData getMagn() {
        return magn;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
