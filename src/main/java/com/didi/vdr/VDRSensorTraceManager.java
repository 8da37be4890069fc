/*
 * Feeds device sensor, location, GNSS measurement, GNSS status and NMEA callbacks into one
 * VDRTraceManager while tracing runs. A single shared instance is set up by init, which stores the
 * context and handler and reads feature flags from VDRApolloProxy. start then attaches
 * sensorListener to VDRSensorManager, starts the trace, and registers NMEA and GNSS measurement
 * callbacks as the flags allow. stop detaches them all and clears traceManager and sensorManager.
 * Call init before start, because start reads the context and flags that init sets.
 */
package com.didi.vdr;

import android.content.Context;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.didi.vdr.TraceSensorData.VDRTraceManager;
import com.didi.vdr.entity.DidiVDRLocation;

public class VDRSensorTraceManager {
    public Context context;
    /**
     * Set true only after start finishes without throwing. It is volatile so that callbacks on
     * other threads see the reset that stop makes.
     */
    public volatile boolean running = false;
    /**
     * While this is zero, start returns at once. Otherwise start passes it times 1000 to
     * setElapsedTraceTime.
     */
    public long interval = 0;
    public VDRSensorManager sensorManager;
    public LocationManager locationManager;
    /**
     * Held as Object and cast to OnNmeaMessageListener wherever it is added or removed.
     */
    public Object nmeaListener;
    public GnssMeasurementsEvent.Callback gnssCallback;
    public volatile Handler handler = null;
    /**
     * Static, so the values written by setOrder are kept at class level rather than on the
     * instance.
     */
    public static int mDriverState = -1;
    public static String mOrderId = "";
    public VDRTraceManager traceManager;
    public boolean gnssEnabled = false;
    public boolean nmeaEnabled = false;
    /**
     * Chooses one sensor path into the trace. When true, only the timestamped ...Changed callbacks
     * are forwarded; when false, only the ...Delta ones.
     */
    public boolean useFusedSensors = false;
    public boolean gpsStatusEnabled = false;

    /**
     * The holder class is initialised on the first getInstance call, which builds the single
     * instance lazily.
     */
    public static class InstanceHolder {
        public static final VDRSensorTraceManager instance = new VDRSensorTraceManager();
    }

    public static VDRSensorTraceManager getInstance() {
        return InstanceHolder.instance;
    }

    private VDRSensorTraceManager() {
        super();
    }

    /**
     * Gives each sensor a numeric type code for the trace: 0 accelerometer, 1 gyroscope, 2
     * magnetic field, 3 pressure, 4 uncalibrated gyroscope. The ...Data callbacks are left empty
     * and forward nothing.
     */
    public VDRSensorManager.VDRSensorListener sensorListener = new VDRSensorManager.VDRSensorListener() {

        @Override
        public void onGyroscopeDelta(float[] data) {
            onSensorData(data, 1);
        }

        @Override
        public void onGyroscopeChanged(float[] data, long timestamp) {
            onTimedSensorData(data, 1, timestamp);
        }

        @Override
        public void onGyroscopeData(float[] data, long timestamp, long eventTimeMillis) {

        }

        @Override
        public void onPressureDelta(float[] data) {
            onSensorData(data, 3);
        }

        @Override
        public void onPressureChanged(float[] data, long timestamp) {
            onTimedSensorData(data, 3, timestamp);
        }

        @Override
        public void onUncalibratedGyroscopeData(float[] data, long timestamp, long eventTimeMillis) {

        }

        @Override
        public void onUncalibratedGyroscopeChanged(float[] data, long timestamp) {
            onTimedSensorData(data, 4, timestamp);
        }

        @Override
        public void onMagneticFieldDelta(float[] data) {
            onSensorData(data, 2);
        }

        @Override
        public void onMagneticFieldChanged(float[] data, long timestamp) {
            onTimedSensorData(data, 2, timestamp);
        }

        @Override
        public void onAccelerometerDelta(float[] data) {
            onSensorData(data, 0);
        }

        @Override
        public void onAccelerometerChanged(float[] data, long timestamp) {
            onTimedSensorData(data, 0, timestamp);
        }

        @Override
        public void onAccelerometerData(float[] data, long timestamp, long eventTimeMillis) {

        }
    };

    public final void registerGnss() {
        gnssCallback = new GnssMeasurementsEvent.Callback() {
            @Override
            public void onGnssMeasurementsReceived(GnssMeasurementsEvent eventArgs) {
                onGnssMeasurements(eventArgs);
            }
        };
        // There is no try here, so a failure propagates into start's catch and start aborts.
        locationManager.registerGnssMeasurementsCallback(gnssCallback);
    }

    public final void registerNmea() {
        try {
            nmeaListener = new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    onNmea(message, timestamp);
                }
            };
            // Messages arrive on the handler given to init. Any exception during registration is
            // swallowed, and tracing then runs without NMEA.
            locationManager.addNmeaListener((OnNmeaMessageListener) nmeaListener, handler);
        } catch (Exception e) {
        }

    }


    public void init(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        sensorManager = VDRSensorManager.getInstance();
        sensorManager.init(this.context, this.handler);
        try {
            // If one flag read throws, the error is logged instead of failing init. The flags not
            // yet read stay false.
            useFusedSensors = VDRApolloProxy.isEskfSampleEnabled();
            gnssEnabled = VDRApolloProxy.isGnssEnabled();
            nmeaEnabled = VDRApolloProxy.isNmeaEnabled();
            gpsStatusEnabled = VDRApolloProxy.isGnssStatusEnabled();
        } catch (Exception e) {
            LogHelper.getInstance().log(Log.getStackTraceString(e));
        }
    }

    public final void unregisterGnss() {
        locationManager.unregisterGnssMeasurementsCallback(gnssCallback);
    }

    public final void unregisterNmea() {
        try {
            if (locationManager != null && nmeaListener != null) {
                locationManager.removeNmeaListener((OnNmeaMessageListener) nmeaListener);
            }
        } catch (Exception e) {
        }
    }

    public final void releaseTrace() {
        if (traceManager != null) {
            traceManager.clearNmeaInfos();
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setOrder(int state, String orderId) {
        mDriverState = state;
        mOrderId = orderId;
        if (traceManager != null) {
            traceManager.setOrderId(orderId);
        }
    }

    public void setDriverState(int state) {
        if (traceManager != null) {
            traceManager.onSlopeEvent(state);
        }
    }

    public void setTraceState(int state) {
        if (traceManager != null) {
            traceManager.onTunnelEvent(state);
        }
    }

    public void setOrderInfo(String orderIds) {
        if (traceManager != null) {
            traceManager.setStoredId(orderIds);
        }
    }

    public void start() {
        // With interval at zero or tracing already running, a repeated call does nothing.
        if (interval == 0) return;
        if (running) return;
        try {

            sensorManager = VDRSensorManager.getInstance();
            sensorManager.addListener(sensorListener);

            traceManager = VDRTraceManager.getInstance(context);
            // The interval is scaled by 1000, so an interval of 30 becomes 30000.
            traceManager.setElapsedTraceTime(interval * 1000);
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            traceManager.startTrace();
            if (nmeaEnabled) {
                registerNmea();
            }
            if (gnssEnabled) {
                registerGnss();
            }
            // This is reached only if every step above succeeded, so a failed start leaves running
            // false.
            this.running = true;
        } catch (Throwable e) {
            // Rolls back whatever step may have completed: NMEA registration, stored NMEA info,
            // the running trace and the sensor listener.
            try {
                unregisterNmea();
                releaseTrace();
                if (traceManager != null && traceManager.isRunning()) {
                    traceManager.stopTrace();
                }
                if (sensorManager != null) {
                    sensorManager.removeListener(sensorListener);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            this.running = false;
        }
    }

    public void stop() {
        if (!running) return;
        try {
            // NMEA cleanup only happens when the flag is set, matching start, which registered
            // NMEA only under the same flag.
            if (nmeaEnabled) {
                unregisterNmea();
                releaseTrace();
            }
            if (gnssEnabled) {
                unregisterGnss();
            }
            // traceManager is cleared only if it was still running. Otherwise the reference stays
            // in place, and later forwarding calls still reach it.
            if (traceManager != null && traceManager.isRunning()) {
                traceManager.stopTrace();
                traceManager = null;
            }
            if (sensorManager != null) {
                sensorManager.removeListener(sensorListener);
                sensorManager = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached even when cleanup throws, so running always ends false and a later start can
        // proceed.
        this.running = false;
    }

    public void onLocation(Location location) {
        // Location updates are dropped while stopped. The other callbacks check only that
        // traceManager is non-null.
        if (!running) return;
        if (traceManager != null) {
            traceManager.onGpsLocation(location);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void onGnssMeasurements(GnssMeasurementsEvent event) {
        if (traceManager != null) {
            traceManager.onGnssMeasurements(event);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onGnssStatus(GnssStatus gnssStatus) {
        // A status is forwarded only when it is non-null and gpsStatusEnabled was set by init.
        if (gnssStatus != null && gpsStatusEnabled) {
            if (traceManager != null) {
                traceManager.onGnssStatus(gnssStatus);
            }
        }
    }

    public void onGpsStatus(GpsStatus gpsStatus) {
        if (gpsStatus != null && gpsStatusEnabled) {
            if (traceManager != null) {
                traceManager.onGpsStatus(gpsStatus);
            }
        }
    }

    public final void onNmea(String message, long timestamp) {
        if (traceManager != null) {
            traceManager.onNmeaMessage(message, timestamp);
        }
    }

    public final void onSensorData(float[] values, int sensorType) {
        // values must hold at least three entries, so a two-element array is dropped. This path is
        // used only when fused sensors are off.
        if (traceManager != null && !useFusedSensors && values.length > 2) {
            traceManager.onSensorEvent(values, sensorType);
        }
    }

    public final void onTimedSensorData(float[] values, int sensorType, long timestamp) {
        // This is the counterpart of onSensorData. It runs only with fused sensors on and passes
        // the event timestamp along.
        if (traceManager != null && useFusedSensors && values.length > 2) {
            traceManager.onSensorEventAt(values, sensorType, timestamp);
        }
    }

    public void onVDRLocation(DidiVDRLocation vdrLocation) {
        if (!running) return;
        if (traceManager != null) {
            traceManager.onVdrLocation(vdrLocation);
        }
    }
}
