/*
 * Registers a configured set of Android sensors on a dedicated HandlerThread and merges their
 * events into SensorsData batches for a TrackingSensorEventListener. The constructor indexes
 * SensorEntity entries by sensor type and counts the required ones. startThread must run first:
 * registration happens in the thread's onLooperPrepared, and the extra light and proximity sensors
 * need its looper. onSensorChanged keeps the latest event per required type and releases a batch
 * once every required type has reported; light and proximity readings go straight to the listener.
 * stopTracking unregisters everything and discards the thread.
 */
package com.didichuxing.tracklib.component.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.didichuxing.security.safecollector.WsgSecInfo;
import com.didichuxing.tracklib.component.omega.OmegaHelper;
import com.didichuxing.tracklib.model.SensorsData;
import com.didichuxing.tracklib.model.SingleValueSensorData;
import com.didichuxing.tracklib.util.Utils;

import java.util.List;

/**
 * This class is designed as a sensor aggregator, which fetches the original information
 * of all  needed sensors.
 */
public class TrackingSensor implements SensorEventListener {


    /**
     * Keyed by sensor type. registerExtraSensors also writes it from another thread, hence the
     * synchronized blocks around it.
     */
    public SparseArray<SensorEntity> entities = new SparseArray<>();
    public SensorManager sensorManager;
    public TrackingSensorEventListener listener;

    /**
     * Holds at most one event per type, the newest, until a batch is dispatched.
     */
    public SparseArray<SensorEvent> pendingSensorEvents = new SparseArray<>();
    public SparseArray<SensorEvent> pendingExtraEvents = new SparseArray<>();
    /**
     * A batch is emitted when pendingSensorEvents reaches this size.
     */
    public int requiredCount = 0;
    public TrackingThread thread;
    public int samplingPeriodUs = 10000;

    public TrackingSensor(Context context, List<SensorEntity> entityList, int samplingPeriodUs) {

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // An empty or null list leaves entities empty and requiredCount at 0.
        if (!Utils.isCollectionEmpty(entityList)) {
            // we always require the list pass in is valid.
            entities.clear();
            for (SensorEntity entity : entityList) {
                entities.put(entity.getType(), entity);
                if (entity.isRequired()) {
                    ++requiredCount;
                }
            }
        }
        this.samplingPeriodUs = samplingPeriodUs;
    }

    public void setListener(TrackingSensorEventListener listener) {
        this.listener = listener;
    }

    public synchronized void registerExtraSensors() {
        if (thread != null) {
            thread.registerExtraSensors();
        }
    }

    public synchronized void startThread() {
        // Calls while a thread exists are ignored; after stopTracking a new thread is created.
        if (thread == null) {
            thread = new TrackingThread("Tracker");
            thread.start();
        }
    }

    public synchronized void unregisterExtraSensors() {
        if (thread != null) {
            thread.unregisterExtraSensors();
        }
    }

    public synchronized void stopTracking() {
        sensorManager.unregisterListener(this);
        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null) {
            return;
        }

        final int type = event.sensor.getType();
        SensorEntity entity;
        synchronized (entities) {
            entity = entities.get(type);
        }

        // Light and proximity entries added by registerExtraSensors are non-required, so their
        // events take the else branch.
        if (entity != null && entity.isRequired()) {
            pendingSensorEvents.put(type, event);
        } else {
            if (type == Sensor.TYPE_LIGHT) {
                String log = "type: TYPE_LIGHT  value: " + event.values[0];
                if (listener != null) listener.onPhoneSensorDataUpdate(new SingleValueSensorData(event), null);
            } else if (type == Sensor.TYPE_PROXIMITY) {
                String log = "type: TYPE_PROXIMITY value: " + event.values[0];
                if (listener != null) listener.onPhoneSensorDataUpdate(null, new SingleValueSensorData(event));
            } else {
                pendingExtraEvents.put(type, event);
            }
        }


        // Example with accelerometer and gyroscope required (requiredCount 2): two accelerometer
        // events leave size 1, the second replacing the first. The gyroscope event makes size 2,
        // so one SensorsData is built and dispatched, and both buffers are cleared. With
        // requiredCount 0 the check always holds, so every event dispatches.
        if (listener != null && pendingSensorEvents.size() == requiredCount) {
            // build the sensor data class.
            SensorsData sensorsData = new SensorsData(pendingSensorEvents);
            sensorsData.addExtraSensorEvent(pendingExtraEvents);
            // dispatch event.
            listener.onSensorDataUpdate(sensorsData);
            // clear the buffer.
            pendingSensorEvents.clear();
            pendingExtraEvents.clear();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public class TrackingThread extends HandlerThread {

        public Sensor sensorProximity; // 注册传感器proximity
        public Sensor sensorLight; // 注册传感器light

        public boolean isSensorProximityRegistered; // 传感器proximity是否注册成功
        public boolean isSensorLightRegistered;// 传感器light是否注册成功

        public TrackingThread(String name) {
            super(name);
        }

        @Override
        public void onLooperPrepared() {
            // Sensor callbacks are delivered on this thread's looper, so onSensorChanged runs off
            // the caller's thread.
            Handler sensorHandler = new Handler(getLooper());
            StringBuilder sb = new StringBuilder();

            boolean hasUnsupportedRequiredSensor = false;

            for (int i = 0; i < entities.size(); ++i) {
                int type = entities.keyAt(i);
                SensorEntity entity = entities.get(type, null);
                if (entity == null) {
                    continue;
                }

                Sensor sensor = sensorManager.getDefaultSensor(entity.getType());
                if (sensor == null || !sensorManager.registerListener(TrackingSensor.this, sensor, samplingPeriodUs, sensorHandler)) {
                    // in this case, the sensor event listener is registered failed.
                    sb.append("-").append(entity.getType());
                    if (entity.isRequired()) {
                        hasUnsupportedRequiredSensor = true;
                    }
                }
            }

            // in this case, means some sensors are not supported.
            if (hasUnsupportedRequiredSensor && listener != null) {
                listener.onSensorUnsupported();
                OmegaHelper.trackSensorUnsupported(WsgSecInfo.c0() + sb.toString());
            }

        }

        public void registerExtraSensors() {
            if (entities == null || entities.size() == 0) return;

            // getLooper waits until the thread's looper exists, so this works only after
            // startThread has started the thread.
            Handler sensorHandler = new Handler(getLooper());

            // Each sensor is registered only while its field is null, so repeated calls do not
            // register it twice; the period is 500,000 microseconds, half a second.
            if (null == sensorProximity) {
                sensorProximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                isSensorProximityRegistered = null != sensorProximity && sensorManager.registerListener(TrackingSensor.this, sensorProximity, 1000 * 500, sensorHandler);
                if (isSensorProximityRegistered) {
                    synchronized (entities) {
                        entities.put(Sensor.TYPE_PROXIMITY, new SensorEntity(Sensor.TYPE_PROXIMITY, false));
                    }
                }
            }

            if (null == sensorLight) {
                sensorLight = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                isSensorLightRegistered = null != sensorLight && sensorManager.registerListener(TrackingSensor.this, sensorLight, 1000 * 500, sensorHandler);
                if (isSensorLightRegistered) {
                    synchronized (entities) {
                        entities.put(Sensor.TYPE_LIGHT, new SensorEntity(Sensor.TYPE_LIGHT, false));
                    }
                }
            }
        }

        public void unregisterExtraSensors() {
            // Clearing the fields lets a later registerExtraSensors register again; the light and
            // proximity entries stay in entities.
            if (sensorProximity != null && isSensorProximityRegistered) {
                sensorManager.unregisterListener(TrackingSensor.this, sensorProximity);
                isSensorProximityRegistered = false;
                sensorProximity = null;
            }
            if (sensorLight != null && isSensorLightRegistered) {
                sensorManager.unregisterListener(TrackingSensor.this, sensorLight);
                isSensorLightRegistered = false;
                sensorLight = null;
            }
        }

        @Override
        public boolean quit() {
            // Unregisters every sensor tied to this listener, required ones included, before the
            // looper stops.
            sensorManager.unregisterListener(TrackingSensor.this);
            return super.quit();
        }
    }
}
