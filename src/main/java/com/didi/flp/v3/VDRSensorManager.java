/*
 * Shares one set of Android sensor registrations, through a single instance, among any number of
 * VDRSensorListener callbacks. The first addListener call looks up the SensorManager and registers
 * the uncalibrated accelerometer, a magnetometer and/or a gyroscope, and a pressure sensor when
 * present. Removing the last listener unregisters them and resets the per-sensor state. Each event
 * becomes three values plus the microseconds since the previous event of the same kind and is
 * fanned out to every listener by dispatch; the first event of each kind only records its time.
 * setup must supply a Context first, or starting does nothing.
 */
package com.didi.flp.v3;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class VDRSensorManager {

    public Context context;

    public SensorManager sensorManager;

    /**
     * Sampling period in microseconds passed to registerListener for the accelerometer,
     * magnetometer and gyroscope; 10000 is 10 ms. Changing it affects only later registrations.
     */
    public int sensorDelay = 10000;

    public static final long ZERO_TIMESTAMP = 0l;

    public CopyOnWriteArraySet<VDRSensorListener> listeners = new CopyOnWriteArraySet<VDRSensorListener>();

    /**
     * Last event times per sensor in microseconds, taken as event.timestamp / 1000. ZERO_TIMESTAMP
     * means no event of that kind has been seen since the last stop.
     */
    public long lastAccelTimestamp = ZERO_TIMESTAMP;

    public long lastGyroTimestamp = ZERO_TIMESTAMP;

    public long lastPressureTimestamp = ZERO_TIMESTAMP;

    public long lastMagneticTimestamp = ZERO_TIMESTAMP;

    /**
     * Passed to registerListener, so events are delivered on this handler's thread.
     */
    public volatile Handler handler = null;

    public static final int ACCEL_INDEX = 0;
    public static final int GYRO_INDEX = 1;
    public static final int PRESSURE_INDEX = 2;
    public static final int MAGNETIC_INDEX = 3;

    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null || event.values == null) {
                return;
            }

            // For example, with the wall clock at 1,000,000 ms, elapsedRealtime at 50,000 ms and
            // an event stamped 49,990,000,000 ns, time is 1,000,000 + 49,990 - 50,000 = 999,990
            // ms.
            long current = System.currentTimeMillis();
            // 将传感器的纳秒时间戳换算为毫秒级的系统时间
            long time = current + event.timestamp / 1000000L
                    - SystemClock.elapsedRealtime();

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER_UNCALIBRATED) {
                // The first event of each kind only seeds the timestamp, because an interval needs
                // a previous event. After that, each event is dispatched with the interval as a
                // fourth float; for example, events 10,000,000 ns apart give 10,000.
                if (lastAccelTimestamp != ZERO_TIMESTAMP) {
                    // 转化为微秒
                    long intervalUs = event.timestamp / 1000L - lastAccelTimestamp;

                    float values[] = {event.values[0], event.values[1],
                            event.values[2], intervalUs};

                    dispatch(values, ACCEL_INDEX, time, event.timestamp);

                    lastAccelTimestamp = event.timestamp / 1000L;
                }
                else {
                    lastAccelTimestamp = event.timestamp / 1000L;
                }
            }
            else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // Both gyroscope types share lastGyroTimestamp and GYRO_INDEX; registerSensors
                // registers at most one of them.
                if (lastGyroTimestamp != ZERO_TIMESTAMP) {
                    // 转化为微秒
                    long duration = event.timestamp / 1000L - lastGyroTimestamp;
                    // 角速度单位是弧度/秒 Rad/s
                    float values[] = {event.values[0], event.values[1],
                            event.values[2], duration};

                    dispatch(values, GYRO_INDEX, time, event.timestamp);

                    lastGyroTimestamp = event.timestamp / 1000L;
                }
                else {
                    lastGyroTimestamp = event.timestamp / 1000L;
                }
            }
            else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {
                if (lastGyroTimestamp != ZERO_TIMESTAMP) {
                    // 转化为微秒
                    long duration = event.timestamp / 1000L - lastGyroTimestamp;
                    // 角速度单位是弧度/秒 Rad/s
                    float values[] = {event.values[0], event.values[1],
                            event.values[2], duration};

                    dispatch(values, GYRO_INDEX, time, event.timestamp);

                    lastGyroTimestamp = event.timestamp / 1000L;
                }
                else {
                    lastGyroTimestamp = event.timestamp / 1000L;
                }
            }
            else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                if (lastPressureTimestamp != ZERO_TIMESTAMP) {
                    // 转化为微秒
                    long duration = event.timestamp / 1000L - lastPressureTimestamp;

                    // Pressure uses only its first value; the unused axes are zero, so every
                    // dispatched array still has four entries.
                    float values[] = {event.values[0], 0, 0, duration};

                    dispatch(values, PRESSURE_INDEX, time, event.timestamp);

                    lastPressureTimestamp = event.timestamp / 1000L;
                }
                else {
                    lastPressureTimestamp = event.timestamp / 1000L;
                }
            }
            else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                if (lastMagneticTimestamp != ZERO_TIMESTAMP) {
                    // 转化为微秒
                    long duration = event.timestamp / 1000L - lastMagneticTimestamp;

                    float values[] = {event.values[0], event.values[1],
                            event.values[2], duration};

                    dispatch(values, MAGNETIC_INDEX, time, event.timestamp);
                    lastMagneticTimestamp = event.timestamp / 1000L;
                }
                else {
                    lastMagneticTimestamp = event.timestamp / 1000L;
                }
            }
        }
    };

    /**
     * The instance is created the first time getInstance reads it, and class initialisation
     * ensures only one is ever built.
     */
    public static class InstanceHolder {
        public static final VDRSensorManager instance = new VDRSensorManager();
    }

    public static VDRSensorManager getInstance() {
        return InstanceHolder.instance;
    }

    private VDRSensorManager() {
    }

    /**
     * Must be called before addListener, because startSensors does nothing while context is null.
     */
    public void setup(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Returns false when the uncalibrated accelerometer cannot be registered, or when neither a
     * magnetometer nor a gyroscope can be; the uncalibrated gyroscope is preferred over the
     * calibrated one. The pressure sensor is optional, its result is ignored, and it is sampled
     * every 1,000,000 µs, which is once per second. Any exception also yields false.
     */
    public final boolean registerSensors() {
        try {
            Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED);
            boolean enableAccel = sensorManager.registerListener(sensorListener,
                    accel, sensorDelay, handler);

            if (!enableAccel) {
                // accelerate sensor is must
                return false;
            }

            boolean enableOneMagneticSensor = false;
            if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
                Sensor magneticSensor =
                        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                enableOneMagneticSensor = sensorManager.registerListener(sensorListener,
                        magneticSensor, sensorDelay, handler);
            }

            boolean enableOneGyroSensor = false;
            if (hasSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
                Sensor gyroSensor =
                        sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
                enableOneGyroSensor = sensorManager.registerListener(sensorListener,
                        gyroSensor, sensorDelay, handler);
            }
            else if (hasSensor(Sensor.TYPE_GYROSCOPE)) {
                Sensor gyroSensor =
                        sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                enableOneGyroSensor = sensorManager.registerListener(sensorListener,
                        gyroSensor, sensorDelay, handler);
            }

            if (!enableOneMagneticSensor && !enableOneGyroSensor) {
                // 六轴地磁随机一个可用即可
                return false;
            }

            // pressure sensor is not must
            if (hasSensor(Sensor.TYPE_PRESSURE)) {
                Sensor pressureSensor =
                        sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
                sensorManager.registerListener(sensorListener,
                        pressureSensor, 1000_000, handler);
            }
        }
        catch (Throwable throwable) {
            new StringBuilder().append("enableVDRSensor Exception ").append(throwable.toString());
            return false;
        }
        return true;
    }

    /**
     * Removes the shared listener from every sensor it was registered for.
     */
    public final void unregisterSensors() {
        sensorManager.unregisterListener(sensorListener);
    }

    public void setSensorDelay(int delay) {
        this.sensorDelay = delay;
    }

    public interface VDRSensorListener {
        void onAccelerometerChanged(float[] values, long timestamp, long elapsedRealtime);

        void onGyroscopeChanged(float[] values, long timestamp, long elapsedRealtime);

        void onPressureChanged(float[] values);

        void onMagneticChanged(float[] values);
    }

    /**
     * Fetches the SensorManager from context and registers the sensors; it returns early, with
     * nothing registered, when context is null or no SensorManager is available.
     */
    public final void startSensors() {
        if (context == null) {
            return;
        }

        try {
            sensorManager =
                    (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                return;
            }
        }
        catch (Throwable e) {
            return;
        }

        boolean isEnabled = registerSensors();

        new StringBuilder().append("start at :").append(System.currentTimeMillis()).append(" is enable : ").append(isEnabled);
    }

    /**
     * Besides unregistering, it drops every listener and resets the four timestamps, so after the
     * next start the first event of each kind seeds its timestamp again.
     */
    public final void stopSensors() {
        if (this.context == null) {
            return;
        }

        if (sensorManager != null) {
            unregisterSensors();
            sensorManager = null;
        }

        listeners.clear();

        lastAccelTimestamp = ZERO_TIMESTAMP;
        lastGyroTimestamp = ZERO_TIMESTAMP;
        lastPressureTimestamp = ZERO_TIMESTAMP;
        lastMagneticTimestamp = ZERO_TIMESTAMP;

        new StringBuilder().append("stop at :").append(System.currentTimeMillis());
    }

    /**
     * 注册传感器，采集轴向数据
     */
    public synchronized void addListener(VDRSensorListener listener) {
        // The first listener starts the sensors, and later ones only join the set, which ignores a
        // listener already present. Being synchronized together with removeListener keeps start
        // and stop from interleaving.
        if (listeners.size() == 0) {
            startSensors();
            listeners.add(listener);
        }
        else {
            try {
                if (listeners != null) {
                    listeners.add(listener);
                    new StringBuilder().append("listener size ").append(listeners.size());
                }
            }
            catch (Throwable e) {
            }
        }
    }

    /**
     * 反注册传感器
     */
    public synchronized void removeListener(VDRSensorListener listener) {
        listeners.remove(listener);

        int count = listeners.size();
        // When the last listener leaves, the sensors are stopped.
        if (count == 0) {
            stopSensors();
        }
    }

    /**
     * Every listener receives the same values array object, so a change one listener makes is seen
     * by the listeners after it. Accelerometer and gyroscope callbacks also get the wall-clock
     * time and the event timestamp in milliseconds, while pressure and magnetic callbacks get
     * values only. The copy-on-write set is iterated over a snapshot, so listeners can be added or
     * removed during dispatch.
     */
    public final void dispatch(float[] values, int type, long time, long timestamp) {
        Iterator<VDRSensorListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            VDRSensorListener listener = iterator.next();
            switch (type) {
                case ACCEL_INDEX:
                    listener.onAccelerometerChanged(values, time, timestamp / 1000000L);
                    break;
                case GYRO_INDEX:
                    listener.onGyroscopeChanged(values, time, timestamp / 1000000L);
                    break;
                case PRESSURE_INDEX:
                    listener.onPressureChanged(values);
                    break;
                case MAGNETIC_INDEX:
                    listener.onMagneticChanged(values);
                default:
                    break;
            }
        }
    }

    /**
     * Relies on sensorManager being set, as it is during startSensors.
     */
    public final boolean hasSensor(int sensorEvent) {
        List<Sensor> sensorList = sensorManager.getSensorList(sensorEvent);
        return (sensorList != null && !sensorList.isEmpty());
    }
}
