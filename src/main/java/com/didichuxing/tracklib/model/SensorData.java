package com.didichuxing.tracklib.model;

import android.hardware.SensorEvent;
import android.os.SystemClock;

/**
 * One three-axis sample (acceleration, rotation rate or magnetic field) with its wall-clock time.
 */
public class SensorData implements TimeInterface {

    private final double[] data = new double[3];

    private long timeStamp;

    public SensorData() {
    }

    public SensorData(SensorEvent event) {
        for (int i = 0; i < data.length && i < event.values.length; i++) {
            data[i] = event.values[i];
        }
        timeStamp = toWallClock(event.timestamp);
    }

    public double[] getData() {
        return data;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * A SensorEvent's time is nanoseconds since boot; this gives wall-clock milliseconds.
     */
    static long toWallClock(long eventNanos) {
        return System.currentTimeMillis() - (SystemClock.elapsedRealtimeNanos() - eventNanos) / 1000000L;
    }
}
