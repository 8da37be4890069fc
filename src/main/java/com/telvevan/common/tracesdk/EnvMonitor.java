/*
 * Samples the device environment every 20 seconds and stores each sample in the database. It
 * records Wi-Fi enabled and connected state, whether the GPS provider is on, the gap between the
 * last two location fixes, and the latest light and pressure readings, encoded as an EnvInfo
 * protobuf and handed to DBHandler as bytes. A broadcast receiver, a location listener and a
 * sensor listener update shared fields whenever events arrive, and periodicTask reads those fields
 * on each tick. start() registers all three and begins the loop, and stop() unregisters them and
 * ends it.
 */
package com.telvevan.common.tracesdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.telvevan.common.tracesdk.LocInfoProtoBuf.EnvInfo;

/**
 * 外部环境, 记录wifi、gps设备状态, 定位间隔, 光线传感器, 气压传感器.<br/>
 * 每20s写入一次数据库.
 */
public class EnvMonitor {

    /**
     * Both the loop period and the freshness window: a reading older than 20,000 ms is written as
     * 0.
     */
    public static final long INTERVAL_MS = 1000 * 20;
    public Context context;
    public boolean running;
    public Handler handler;
    public WifiManager wifiManager;
    public boolean wifiConnected;
    public boolean wifiEnabled;
    public boolean gpsEnabled;
    /**
     * Set before the status queries and cleared only when both succeed, so a record with dirty = 1
     * means wifiEnabled or gpsEnabled could not be read.
     */
    public boolean dirty;

    public LocationManager locationManager;
    public long lastLocationTime;
    public long locationInterval;
    public long lastIntervalUpdate;

    public SensorManager sensorManager;
    public Sensor lightSensor;
    public Sensor pressureSensor;

    public long lastLightTime;
    public long lastPressureTime;
    public float lightValue;
    public float pressureValue;

    /**
     * Lazily created singleton; volatile makes a fully built instance visible to every thread that
     * reads it through the double-checked lock.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile EnvMonitor instance = null;

    public EnvMonitor(Context context) {

        // With a null context every field, including context and locationManager, keeps its
        // default value.
        if (context == null) {
            return;
        }

        this.context = context.getApplicationContext();

        this.running = false;

        wifiConnected = false;
        wifiEnabled = false;
        gpsEnabled = false;
        dirty = false;

        lastLocationTime = 0;
        locationInterval = 0;
        lastIntervalUpdate = 0;

        lastLightTime = 0;
        lastPressureTime = 0;

        lightValue = 0.0f;
        pressureValue = 0.0f;

        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance
     * whatever they pass.
     */
    public static EnvMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (EnvMonitor.class) {
                if (instance == null) {
                    instance = new EnvMonitor(context);
                }
            }
        }
        return instance;
    }

    public void start() {

        // new Handler() binds to the calling thread's Looper, so start() must run on a thread that
        // has one, and periodicTask then runs on that thread.
        this.handler = new Handler();
        this.running = true;
        // This only queues the task; on this thread it runs after start() returns, by which time
        // wifiManager below is assigned.
        this.handler.post(periodicTask);

        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // 注册wifi连接状态变化监听广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        try {
            // Only SDK levels above TIRAMISU use the overload with RECEIVER_EXPORTED; a
            // registration exception is swallowed and leaves wifiConnected false.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(wifiStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(wifiStateReceiver, intentFilter);
            }
        } catch (Exception e) {
        }

        // 监听定位变化
        GpsMonitor.getInstance(context).requestUpdates(locationListener);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            // A missing sensor is never registered, so its last-update time stays 0 and every
            // record reports it as 0.
            if (lightSensor != null) {
                sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (pressureSensor != null) {
                sensorManager.registerListener(sensorListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stop() {

        // All steps share one try block, so an exception in one step skips every step after it.
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
            }
            GpsMonitor.getInstance(context).removeUpdates(locationListener);
            context.unregisterReceiver(wifiStateReceiver);

            // Clearing running stops rescheduling, including for a run that is already executing.
            running = false;
            if (this.handler != null) {
                this.handler.removeCallbacks(periodicTask);
            }
        } catch (Exception e) {

        }
    }

    public Runnable periodicTask = new Runnable() {
        public void run() {
            LogHelper.log(" Env regular loop running. ");
            // wifiEnabled is reset each tick so a failed query records 0, while gpsEnabled keeps
            // its value from the previous tick.
            wifiEnabled = false;
            dirty = true;
            try {
                wifiEnabled = wifiManager.isWifiEnabled();
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                dirty = false;
            } catch (Exception e) {

            }
            long now = System.currentTimeMillis();

            EnvInfo.Builder envBuilder = new EnvInfo.Builder();
            envBuilder.setTime(now);
            envBuilder.setWifiEnabled(wifiEnabled ? 1 : 0);
            envBuilder.setWifiConnected(wifiConnected ? 1 : 0);
            envBuilder.setGpsEnabled(gpsEnabled ? 1 : 0);
            // 超过一个周期未更新的数据视为过期, 记为0
            envBuilder.setLocationInterval(now - lastIntervalUpdate > INTERVAL_MS ? 0 : locationInterval);
            // Light is truncated to an int (123.7 becomes 123); pressure is scaled by 100 first to
            // keep two decimals (1013.25 becomes 101325).
            envBuilder.setLight(now - lastLightTime > INTERVAL_MS ? 0 : (int) lightValue);
            envBuilder.setPressure(now - lastPressureTime > INTERVAL_MS ? 0 : (int) (100 * pressureValue));
            envBuilder.setDirty(dirty ? 1 : 0);
            // Catching Throwable keeps an encoding or database failure from skipping the
            // rescheduling below.
            try {
                byte[] envBytes = envBuilder.build().toByteArray();
                DBHandler.getInstance(context).insert(envBytes);
            } catch (Throwable e) {

            }

            // Each run schedules the next one, so there is at most one pending post per start()
            // unless start() is called again.
            if (running && handler != null) {
                handler.postDelayed(periodicTask, INTERVAL_MS);
            }
        }
    };

    /**
     * wifi连接状态监听
     */
    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                    SupplicantState supl_state = ((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
                    // Only the COMPLETED supplicant state counts as connected; any other state, or
                    // a missing extra, marks Wi-Fi as disconnected.
                    if (supl_state != null && supl_state.equals(SupplicantState.COMPLETED)) {
                        wifiConnected = true;
                    } else {
                        wifiConnected = false;
                    }
                }
            }
        }
    };

    /**
     * GPS 定位变化监听
     */
    public LocationListener locationListener = new LocationListener() {

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onLocationChanged(Location loc) {
            if (loc != null) {
                long now = System.currentTimeMillis();
                // 计算两次定位的时间间隔
                if (lastLocationTime != 0) {
                    locationInterval = now - lastLocationTime;
                    lastIntervalUpdate = now;
                }

                // 记录最近一次定位时间
                lastLocationTime = now;
            }
        }
    };

    /**
     * 环境光照/气压变化监听
     */
    public SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Wall-clock time is used to match the System.currentTimeMillis comparisons in
            // periodicTask.
            long now = System.currentTimeMillis();

            // values[0] holds lux for the light sensor and hPa for the pressure sensor.
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                lastLightTime = now;
                lightValue = event.values[0];
            }

            if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                lastPressureTime = now;
                pressureValue = event.values[0];
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

}
