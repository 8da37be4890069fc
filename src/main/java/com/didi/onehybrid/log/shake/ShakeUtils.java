/*
 * Detects a shake from accelerometer readings and notifies one registered listener. The
 * constructor looks up the sensor service, onStart registers this object for accelerometer events
 * and onStop unregisters it. Each reading with any axis above the threshold increments a counter,
 * and the fourth such reading fires the listener and resets the counter.
 */
package com.didi.onehybrid.log.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeUtils implements SensorEventListener {

    /**
     * Reset only when the listener fires, so over-threshold readings from separate shakes add up.
     */
    int times = 0;

    private SensorManager mSensorManager = null;

    private final static int shakeThreshold = 30;

    private OnShakeListener shakeListener = null;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeUtils(Context context) {
        if (context != null) {
            // A null context leaves the manager null, which turns onStart and onStop into no-ops.
            mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
    }

    public void setShakeListener(OnShakeListener listener) {
        this.shakeListener = listener;
    }

    /* 开始摇一摇检测，可在onResume()中调用 */
    public void onStart() {
        if (mSensorManager != null) {
            mSensorManager.registerListener(
                    this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /* 取消摇一摇检测，可在onPause()中调用 */
    public void onStop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        int sensorType = event.sensor.getType();
        float[] values = event.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            if ((Math.abs(values[0]) > shakeThreshold)
                    || Math.abs(values[1]) > shakeThreshold
                    || Math.abs(values[2]) > shakeThreshold) {
                times++;

                System.out.println("sensor value ==  " + values[0] + " " + values[1] + " " + values[2]);
                // Four readings such as x = 31, -35, 32, 40 take times to 4, then onShake runs;
                // with no listener set, times keeps growing.
                if (shakeListener != null && times >= 4) {
                    times=0;
                    shakeListener.onShake();
                }

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
