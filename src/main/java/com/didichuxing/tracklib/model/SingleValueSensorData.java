/*
 * Holds the first value of a sensor event, with the event time turned into wall-clock
 * milliseconds.
 */
package com.didichuxing.tracklib.model;

import android.hardware.SensorEvent;

/**
 * A one-value sample (light, proximity) with its wall-clock time.
 */
public class SingleValueSensorData implements TimeInterface {

    private final double[] data = new double[1];

    private final long timeStamp;

    public SingleValueSensorData(SensorEvent event) {
        // An event with no values leaves the sample at 0.
        if (event.values.length > 0) {
            data[0] = event.values[0];
        }
        timeStamp = SensorData.toWallClock(event.timestamp);
    }

    public double[] getData() {
        return data;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }
}
