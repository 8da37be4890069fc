package com.didichuxing.tracklib.component.sensor;

import com.didichuxing.tracklib.model.SensorsData;
import com.didichuxing.tracklib.model.SingleValueSensorData;

/**
 * Receives TrackingSensor's output: motion batches, light/proximity samples, and the news that a
 * required sensor is missing.
 */
public interface TrackingSensorEventListener {

    void onSensorDataUpdate(SensorsData sensorsData);

    void onPhoneSensorDataUpdate(SingleValueSensorData light, SingleValueSensorData proximity);

    void onSensorUnsupported();
}
