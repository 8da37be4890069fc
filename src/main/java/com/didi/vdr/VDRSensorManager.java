/*
 * Turns Android accelerometer, gyroscope, magnetometer and barometer events into callbacks for a
 * set of VDRSensorListener objects, through one shared instance. init stores the Context, the
 * Handler passed to every registration and the sampling period. The first addListener then
 * registers the sensors, and removing the last listener unregisters them. Each event reaches
 * sensorListener, which converts its timestamp to wall-clock milliseconds and passes accelerometer
 * and gyroscope samples through VDRSensorDownSampling before the Changed and Data callbacks. It
 * also sends rate-limited Delta callbacks whose last element is the microseconds since the
 * previous delta of that kind, using last*Time fields that persist between events and are reset
 * when sensors stop.
 */
package com.didi.vdr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.didi.vdr.omegautils.SensorDataOmegaUtils;
import com.didichuxing.coordinate.transformation.LogHelper;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class VDRSensorManager {


    /**
     * Set by init; startSensors and stopSensors return at once while it is null, so init has to
     * run before the first addListener for any sensor to be registered.
     */
    public Context context;
    /**
     * Obtained in startSensors and set back to null in stopSensors; hasSensor and registerSensors
     * dereference it, so they may only run after startSensors has set it.
     */
    public SensorManager sensorManager;
    /**
     * Sampling period in microseconds, passed to registerListener for every sensor except
     * pressure; Android reads values above 3 as microseconds, so the default 20000 asks for about
     * 50 Hz. init replaces it with VDRApolloProxy.getSensorDelay() and keeps the previous value if
     * that call throws.
     */
    public int sensorDelay = 20000;

    /**
     * Microsecond time (event.timestamp / 1000) of the last accelerometer delta sent, shared by
     * the calibrated and uncalibrated accelerometer branches; 0 means no event yet, so the next
     * event only seeds it. The threshold sampleInterval is a static final read from VDRApolloProxy
     * once, when the class is initialised.
     */
    public long lastAccelerometerTime = 0;
    /**
     * Same role for the gyroscope; the calibrated and uncalibrated gyroscope branches both update
     * this one field.
     */
    public long lastGyroscopeTime = 0;
    /**
     * Same role for pressure events.
     */
    public long lastPressureTime = 0;
    /**
     * Same role for magnetic field events.
     */
    public long lastMagneticTime = 0;

    // 传感器采样间隔
    public static final long sampleInterval = VDRApolloProxy.getSensorMinFrequencyUs();
    // 传感器类型
    public static final int SOURCE_ACCELEROMETER = 0;
    /**
     * These SOURCE_* codes are used only as the sensorType argument of notifyListeners, which maps
     * each to one Delta callback.
     */
    public static final int SOURCE_GYROSCOPE = 1;
    public static final int SOURCE_PRESSURE = 2;
    public static final int SOURCE_MAGNETIC = 3;

    // 使用CopyOnWriteArraySet避免ConcurrentModificationException
    public final CopyOnWriteArraySet<VDRSensorListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Passed to every registerListener call, so sensor callbacks are delivered through this
     * handler; volatile so a handler stored by init on one thread is seen by the thread that
     * registers sensors.
     */
    public volatile Handler handler = null;
    /**
     * The JVM creates INSTANCE when getInstance first touches InstanceHolder, and class
     * initialisation runs that creation once even with concurrent callers.
     */
    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final VDRSensorManager INSTANCE = new VDRSensorManager();
    }

    /**
     * Private, so the holder's INSTANCE is the only instance.
     */
    private VDRSensorManager() {}

    public static VDRSensorManager getInstance() {
        return VDRSensorManager.InstanceHolder.INSTANCE;
    }

    /**
     * For accelerometer and gyroscope, Changed and Data callbacks fire only when the downsampler
     * accepts a sample, while pressure and magnetic Changed callbacks fire on every event. Delta
     * callbacks fire when more than sampleInterval microseconds have passed since the previous
     * delta of that kind, or on every later event when sampleInterval is not positive.
     */
    public interface VDRSensorListener {

        /**
         * timestamp is the event time converted to wall-clock milliseconds; the array is the
         * static filteredAcc field of VDRSensorDownSampling, not the event's raw values.
         */
        void onAccelerometerChanged(float[] values, long timestamp);

        /**
         * Called instead of onGyroscopeChanged when the event comes from the uncalibrated
         * gyroscope.
         */
        void onUncalibratedGyroscopeChanged(float[] values, long timestamp);

        /**
         * Receives a copy of the raw barometer values, with no downsampling.
         */
        void onPressureChanged(float[] values, long timestamp);

        void onGyroscopeChanged(float[] values, long timestamp);

        /**
         * Receives the event's own values array, not a copy.
         */
        void onMagneticFieldChanged(float[] values, long timestamp);

        // values 末位为与上次回调的时间间隔（微秒）
        void onGyroscopeDelta(float[] values);

        /**
         * Array is {x, y, z, microseconds since the previous accelerometer delta}; pressure deltas
         * use {pressure, 0, 0, microseconds}.
         */
        void onAccelerometerDelta(float[] values);

        void onPressureDelta(float[] values);

        void onMagneticFieldDelta(float[] values);

        /**
         * eventTimestamp is the sensor event timestamp in nanoseconds divided by 1,000,000, so
         * milliseconds on the event clock, given next to the wall-clock timestamp.
         */
        void onUncalibratedGyroscopeData(float[] values, long timestamp, long eventTimestamp);

        void onAccelerometerData(float[] values, long timestamp, long eventTimestamp);

        void onGyroscopeData(float[] values, long timestamp, long eventTimestamp);

    }



    /**
     * Only stores state and reads the delay; it registers nothing, so sensors start on the next
     * addListener that finds the set empty.
     */
    public void init(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        try {
            sensorDelay = VDRApolloProxy.getSensorDelay();
            LogHelper.getInstance().log("mSensorDelay:"+sensorDelay);
        } catch (Exception e) {
            LogHelper.getInstance().log(Log.getStackTraceString(e));
        }
    }

    /**
     * The first listener starts the sensors before it is added, so one registration serves all
     * listeners; synchronized with removeListener so start and stop cannot interleave.
     */
    public synchronized void addListener(VDRSensorListener listener) {
        if (listeners.size() == 0) {
            startSensors();
            listeners.add(listener);
        } else {
            // Later listeners only join the set, because the sensors were started by the first
            // one.
            try {
                if (listeners != null) {
                    listeners.add(listener);
                    new StringBuilder().append("listener size ").append(listeners.size());
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Removing an absent listener leaves the set unchanged, but if the set is then empty the
     * sensors are still stopped.
     */
    public synchronized void removeListener(VDRSensorListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            stopSensors();
        }
    }

    /**
     * Fetches SensorManager from the Context and registers the sensors; if getting the service
     * fails or yields null it returns quietly with nothing registered.
     */
    public final void startSensors() {
        if (context == null) {
            return;
        }
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                return;
            }
        } catch (Throwable e) {
            return;
        }

        // The result is only logged, so addListener still adds its listener when registration
        // fails.
        boolean registerSensorResult = registerSensors();
        LogHelper.getInstance().log("Sensor start:"+registerSensorResult);
    }

    public final void stopSensors() {
        if (context == null) {
            return;
        }
        if (null != sensorManager) {
            unregisterSensors();
            sensorManager = null;
        }
        // Empties the listener set, so a direct call also detaches every listener and the next
        // addListener starts the sensors again.
        listeners.clear();

        // Back to 0 so the first event after a restart only seeds the times instead of producing a
        // delta spanning the stopped period.
        lastAccelerometerTime = 0;
        lastGyroscopeTime = 0;
        lastPressureTime = 0;
        lastMagneticTime = 0;
    }

    /**
     * One listener object is registered for every sensor, so onSensorChanged branches on the
     * sensor type.
     */
    public final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Drops any event with fewer than three values, or for pressure with no value,
            // before the branches below read them.
            if (event == null || event.values == null
                    || event.values.length < (event.sensor.getType() == Sensor.TYPE_PRESSURE ? 1 : 3)) {
                return;
            }

            // Shifts the current wall clock by how far the event's nanosecond timestamp lies
            // behind elapsedRealtimeNanos. Example: event 8,000,000 ns older than now and
            // currentTimeMillis 1,000,000 gives 1,000,000 + (-8,000,000 / 1,000,000) = 999,992.
            final long sensorTimestamp = System.currentTimeMillis() + (event.timestamp - SystemClock.elapsedRealtimeNanos()) / 1000000;

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float[] values = event.values.clone();
                if(VDRApolloProxy.isVdrEnabled()) {
                    SensorDataOmegaUtils.onAccelerometerEvent();
                }

                // When downSampleAcc returns true for the copied values and wall-clock time, every
                // listener gets filteredAcc rather than this event's values; when false no Changed
                // or Data callback runs.
                if (VDRSensorDownSampling.downSampleAcc(values, sensorTimestamp)) {
                    for (VDRSensorListener listener : listeners) {
                        listener.onAccelerometerChanged(VDRSensorDownSampling.filteredAcc, sensorTimestamp);
                        listener.onAccelerometerData(VDRSensorDownSampling.filteredAcc, sensorTimestamp, event.timestamp / 1000000);
                    }
                }

                // Delta step, repeated in each branch below. With sampleInterval 10,000 µs: an
                // event at 1,000,000 µs only stores it; one at 1,005,000 gives 5,000, not above
                // 10,000, so nothing is sent and the stored time stays; one at 1,012,000 gives
                // 12,000, so {x, y, z, 12000} is sent and 1,012,000 stored.
                if (lastAccelerometerTime != 0) {
                    long deltaSensorTime = event.timestamp / 1000 - lastAccelerometerTime;
                    // A non-positive sampleInterval turns the limit off, so every event after the
                    // first yields a delta.
                    if (sampleInterval <= 0 || deltaSensorTime > sampleInterval) {
                        // The long delta is stored as a float in the fourth slot.
                        values = new float[]{values[0], values[1], values[2], deltaSensorTime};
                        notifyListeners(values, SOURCE_ACCELEROMETER);
                        lastAccelerometerTime = event.timestamp / 1000;
                    }
                } else {
                    lastAccelerometerTime = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER_UNCALIBRATED) {
                // Unlike the calibrated branch, uncalibrated accelerometer events are dropped
                // entirely when isVdrEnabled() is false.
                if(VDRApolloProxy.isVdrEnabled()) {
                    float[] values = event.values.clone();
                    SensorDataOmegaUtils.onAccelerometerEvent();
                    if (VDRSensorDownSampling.downSampleAcc(values, sensorTimestamp)) {
                        for (VDRSensorListener listener : listeners) {
                            listener.onAccelerometerChanged(VDRSensorDownSampling.filteredAcc, sensorTimestamp);
                            listener.onAccelerometerData(VDRSensorDownSampling.filteredAcc, sensorTimestamp, event.timestamp / 1000000);
                        }
                    }
                    // Uses lastAccelerometerTime like the calibrated branch, so deltas are
                    // measured across both accelerometer types.
                    if (lastAccelerometerTime != 0) {
                        long deltaSensorTime = event.timestamp / 1000 - lastAccelerometerTime;
                        if (sampleInterval <= 0 || deltaSensorTime > sampleInterval) {
                            values = new float[]{values[0], values[1], values[2], deltaSensorTime};
                            notifyListeners(values, SOURCE_ACCELEROMETER);
                            lastAccelerometerTime = event.timestamp / 1000;
                        }
                    } else {
                        lastAccelerometerTime = event.timestamp / 1000;
                    }
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                float[] values = event.values.clone();
                if(VDRApolloProxy.isVdrEnabled()) {
                    SensorDataOmegaUtils.onGyroscopeEvent();
                }
                if (VDRSensorDownSampling.downSampleGyro(values, sensorTimestamp)) {
                    for (VDRSensorListener listener : listeners) {
                        listener.onGyroscopeChanged(VDRSensorDownSampling.filteredGyro, sensorTimestamp);
                        listener.onGyroscopeData(VDRSensorDownSampling.filteredGyro, sensorTimestamp, event.timestamp / 1000000);
                    }
                }
                if (lastGyroscopeTime != 0) {
                    long deltaSensorTime = event.timestamp / 1000 - lastGyroscopeTime;
                    if (sampleInterval <= 0 || deltaSensorTime > sampleInterval) {
                        values = new float[]{values[0], values[1], values[2], deltaSensorTime};
                        notifyListeners(values, SOURCE_GYROSCOPE);
                        lastGyroscopeTime = event.timestamp / 1000;
                    }
                } else {
                    lastGyroscopeTime = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {
                // Uncalibrated gyroscope events carry six values, rates plus drift estimates;
                // downSampleGyro gets all six but only the first three reach the delta array, and
                // both gyroscope branches share lastGyroscopeTime.
                float[] values = event.values.clone();
                if(VDRApolloProxy.isVdrEnabled()) {
                    SensorDataOmegaUtils.onGyroscopeEvent();
                }
                if (VDRSensorDownSampling.downSampleGyro(values, sensorTimestamp)) {
                    for (VDRSensorListener listener : listeners) {
                        listener.onUncalibratedGyroscopeChanged(VDRSensorDownSampling.filteredGyro, sensorTimestamp);
                        listener.onUncalibratedGyroscopeData(VDRSensorDownSampling.filteredGyro, sensorTimestamp, event.timestamp / 1000000);
                    }
                }
                if (lastGyroscopeTime != 0) {
                    long deltaSensorTime = event.timestamp / 1000 - lastGyroscopeTime;
                    if (sampleInterval <= 0 || deltaSensorTime > sampleInterval) {
                        values = new float[]{values[0], values[1], values[2], deltaSensorTime};
                        notifyListeners(values, SOURCE_GYROSCOPE);
                        lastGyroscopeTime = event.timestamp / 1000;
                    }
                } else {
                    lastGyroscopeTime = event.timestamp / 1000;
                }

            } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                // Pressure skips downsampling; the length check above guarantees values[0] exists.
                float[] values = event.values.clone();
                for (VDRSensorListener listener : listeners) {
                    listener.onPressureChanged(values, sensorTimestamp);
                }

                if (lastPressureTime != 0) {
                    long deltaSensorTime = event.timestamp / 1000 - lastPressureTime;
                    if (sampleInterval <= 0 || deltaSensorTime > sampleInterval) {
                        // Pressure has a single reading, so slots 1 and 2 are zero-filled to keep
                        // the four-element delta layout.
                        values = new float[]{values[0], 0, 0, deltaSensorTime};
                        notifyListeners(values, SOURCE_PRESSURE);
                        lastPressureTime = event.timestamp / 1000;
                    }
                } else {
                    lastPressureTime = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // No copy here, so onMagneticFieldChanged receives the framework's event array
                // itself.
                float[] values = event.values;
                for (VDRSensorListener listener : listeners) {
                    listener.onMagneticFieldChanged(values, sensorTimestamp);
                }
                if (lastMagneticTime != 0) {
                    long deltaSensorTime = event.timestamp / 1000 - lastMagneticTime;
                    if (sampleInterval <= 0 || deltaSensorTime > sampleInterval) {
                        values = new float[]{values[0], values[1], values[2], deltaSensorTime};
                        notifyListeners(values, SOURCE_MAGNETIC);
                        lastMagneticTime = event.timestamp / 1000;
                    }
                } else {
                    lastMagneticTime = event.timestamp / 1000;
                }
            }

            // 上报Omega数据
            if (VDRApolloProxy.isVdrEnabled() && VDRApolloProxy.isOmegaUploadEnabled()) {
                SensorDataOmegaUtils.onSensorEvent(sensorTimestamp);
            }
        }
    };

    /**
     * Sends one delta array to the matching callback of every listener; an unknown sensorType
     * calls nothing. Iterating the CopyOnWriteArraySet walks a snapshot, so listeners added or
     * removed meanwhile do not disturb the loop.
     */
    public final void notifyListeners(float[] values, int sensorType) {
        for (VDRSensorListener listener : listeners) {
            switch (sensorType) {
                case SOURCE_ACCELEROMETER:
                    listener.onAccelerometerDelta(values);
                    break;
                case SOURCE_GYROSCOPE:
                    listener.onGyroscopeDelta(values);
                    break;
                case SOURCE_PRESSURE:
                    listener.onPressureDelta(values);
                    break;
                case SOURCE_MAGNETIC:
                    listener.onMagneticFieldDelta(values);
                    break;
            }
        }
    }

    /**
     * True when the device lists at least one sensor of the type; needs sensorManager set by
     * startSensors.
     */
    public final boolean hasSensor(int type) {
        // 检查传感器硬件是否存在
        List<Sensor> sensors = sensorManager.getSensorList(type);
        return sensors != null && !sensors.isEmpty();
    }

    /**
     * 注册加速度计、陀螺仪、地磁和气压传感器。
     * @return 如果注册成功返回true
     */
    public final boolean registerSensors() {
        // Two policies: when isVdrEnabled() is true each sensor is tried on its own with
        // uncalibrated fallbacks and the outcome is reported through
        // SensorDataOmegaUtils.trackEvent; otherwise the accelerometer is required plus the
        // magnetometer or a gyroscope.
        if(VDRApolloProxy.isVdrEnabled()) {
            HashMap<String, Object> params = new HashMap<>();
            boolean hasAccelerometer = false;
            boolean hasGyroscope = false;
            try {
                // 加速度计
                int sensorType = Sensor.TYPE_ACCELEROMETER;

                if (hasSensor(sensorType)) {
                    hasAccelerometer = sensorManager.registerListener(sensorListener,
                            sensorManager.getDefaultSensor(sensorType), sensorDelay, handler);
                }
                if(hasAccelerometer) {
                    params.put("android_acc_register_status", "android_acc_register_success");
                } else {
                    params.put("android_acc_register_status", "android_acc_register_failed");
                }
                // Tries the uncalibrated accelerometer only when the calibrated one is absent or
                // refused; the status entry is overwritten with the fallback result.
                if (!hasAccelerometer) {
                    sensorType = Sensor.TYPE_ACCELEROMETER_UNCALIBRATED;
                    if (hasSensor(sensorType)) {
                        hasAccelerometer = sensorManager.registerListener(sensorListener,
                                sensorManager.getDefaultSensor(sensorType), sensorDelay, handler);
                    }
                    if (hasAccelerometer){
                        params.put("android_acc_register_status", "android_unacc_register_success");
                    } else {
                        params.put("android_acc_register_status", "android_unacc_register_failed");
                    }
                }

                // 陀螺仪
                if (!VDRApolloProxy.isVirtualGyroscopeEnabled()) {
                    params.put("android_virtual_gyroscope", "android_is_not_virtual_gyroscope");
                    sensorType = Sensor.TYPE_GYROSCOPE;

                    if (hasSensor(sensorType)) {
                        hasGyroscope = sensorManager.registerListener(sensorListener,
                                sensorManager.getDefaultSensor(sensorType), sensorDelay, handler);
                    }
                    if (hasGyroscope) {
                        params.put("android_gyro_register_status", "android_gyro_register_success");
                    } else {
                        params.put("android_gyro_register_status", "android_gyro_register_failed");
                    }
                    if (!hasGyroscope) {
                        sensorType = Sensor.TYPE_GYROSCOPE_UNCALIBRATED;
                        if (hasSensor(sensorType)) {
                            hasGyroscope = sensorManager.registerListener(sensorListener,
                                    sensorManager.getDefaultSensor(sensorType), sensorDelay, handler);
                        }

                        if(hasGyroscope) {
                            params.put("android_gyro_register_status", "android_ungyro_register_success");
                        } else {
                            params.put("android_gyro_register_status", "android_ungyro_register_failed");
                        }
                    }
                } else {
                    params.put("android_virtual_gyroscope", "android_is_virtual_gyroscope");
                    LogHelper.getInstance().log("Device is virtual gyroscope,no register");
                }

                // 地磁传感器
                sensorType = Sensor.TYPE_MAGNETIC_FIELD;
                boolean hasMagnetic = false;
                if (hasSensor(sensorType)) {
                    hasMagnetic = sensorManager.registerListener(sensorListener,
                            sensorManager.getDefaultSensor(sensorType), sensorDelay, handler);
                }
                if(hasMagnetic) {
                    params.put("android_mag_register_status", "android_mag_register_success");
                } else {
                    params.put("android_mag_register_status", "android_mag_register_failed");
                }

                // 气压传感器
                sensorType = Sensor.TYPE_PRESSURE;
                boolean hasPressure = false;
                if (hasSensor(sensorType)) {
                    // Pressure always uses 1,000,000 µs, about one reading per second, whatever
                    // sensorDelay holds.
                    hasPressure = sensorManager.registerListener(sensorListener,
                            sensorManager.getDefaultSensor(sensorType), 1000 * 1000, handler);
                }

                if(hasPressure) {
                    params.put("android_pres_register_status", "android_pres_register_success");
                } else {
                    params.put("android_pres_register_status", "android_pres_register_failed");
                }

                // Returns false only when neither accelerometer nor gyroscope registered;
                // magnetometer and barometer results are reported but never decide the result.
                // When exactly one of the two registered, no android_imu_register_status entry is
                // written.
                if(!hasAccelerometer && !hasGyroscope){
                    params.put("android_imu_register_status", "android_imu_register_failed");
                    params.put("device_model", WsgSecInfo.getDeviceModel());
                    params.put("order_id", VDRSensorTraceManager.mOrderId);
                    params.put("driver_state", VDRSensorTraceManager.mDriverState);
                    params.put("is_back_ground", WsgSecInfo.isBackground());
                    SensorDataOmegaUtils.trackEvent("pub_sensor_register_failed_bt", params);
                    LogHelper.getInstance().log("acc and gyro registration failed");
                    return false;
                } else if(hasAccelerometer && hasGyroscope){
                    params.put("android_imu_register_status", "android_imu_register_success");
                }
                // The same event name is sent on this returning-true path, with the SDK level
                // added.
                params.put("build_version_sdk_int", Build.VERSION.SDK_INT);
                params.put("device_model", WsgSecInfo.getDeviceModel());
                params.put("order_id", VDRSensorTraceManager.mOrderId);
                params.put("driver_state", VDRSensorTraceManager.mDriverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());
                SensorDataOmegaUtils.trackEvent("pub_sensor_register_failed_bt", params);
                return true;

            } catch (Throwable e) {
                // Any exception during registration is reported with the throwable status and
                // makes the method return false.
                params.put("android_imu_register_status", "android_imu_register_throwable");
                params.put("device_model", WsgSecInfo.getDeviceModel());
                params.put("order_id", VDRSensorTraceManager.mOrderId);
                params.put("driver_state", VDRSensorTraceManager.mDriverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());
                SensorDataOmegaUtils.trackEvent("pub_sensor_register_failed_bt", params);
                LogHelper.getInstance().log("enableVDRSensor Exception " + e.toString());
                return false;
            }
        } else {
            // 注册加速度计
            try {
                // This path needs the calibrated accelerometer; if registerListener returns false
                // nothing else is attempted.
                boolean bRet = sensorManager.registerListener(sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensorDelay, handler);
                if (!bRet)
                    return false;
                boolean bRetMag = false;
                boolean bRetGyro = false;
                if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
                    bRetMag = sensorManager.registerListener(sensorListener,
                            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), sensorDelay, handler);
                }
                // Prefers the uncalibrated gyroscope here, the opposite order from the
                // isVdrEnabled() path.
                if (hasSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
                    bRetGyro = sensorManager.registerListener(sensorListener,
                            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED), sensorDelay, handler);
                } else if (hasSensor(Sensor.TYPE_GYROSCOPE)) {
                    bRetGyro = sensorManager.registerListener(sensorListener,
                            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), sensorDelay, handler);
                }
                // Returns false when neither magnetometer nor gyroscope registered.
                if (!bRetMag && !bRetGyro)
                    return false;

                // Pressure is optional here; its registration result is ignored.
                if (hasSensor(Sensor.TYPE_PRESSURE)) {
                    sensorManager.registerListener(sensorListener,
                            sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), 1000 * 1000, handler);
                }
            } catch (Throwable e) {
                LogHelper.getInstance().log("enableVDRSensor Exception " + e.toString());
                return false;
            }
        }
        return true;
    }

    public final void unregisterSensors() {
        // 注销该监听器上的全部传感器
        sensorManager.unregisterListener(sensorListener);

        // Tells SensorDataOmegaUtils that sensors stopped, under the same two flags that gate the
        // per-event forwarding in onSensorChanged.
        if (VDRApolloProxy.isVdrEnabled() && VDRApolloProxy.isOmegaUploadEnabled()) {
            SensorDataOmegaUtils.onSensorsStopped();
        }
    }

}
