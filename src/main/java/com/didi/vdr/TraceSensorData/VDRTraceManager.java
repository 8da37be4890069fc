/*
 * Records location and sensor traces into a local database through a single background handler
 * thread that exists only while tracing runs. startTrace checks TraceTimeManger, creates the
 * thread and gives its Handler to DBHandler and UploadManager; stopTrace quits the thread and
 * drops the handler. Each on* callback returns early unless running is set, then posts its work,
 * so records are built and stored in the order they were posted. GPS fixes, satellite status and
 * NMEA callbacks all update the shared gpsData and NMEA fields, and each fix writes one record
 * built from whatever those fields hold at that moment. Sensor samples gather in sensorBuffer and
 * are written as batches of batchSize; a few settings persist in a private SharedPreferences file.
 */
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.didi.vdr.LogHelper;
import com.didi.vdr.TraceInfoProtoBuf.GPSTraceInfo;
import com.didi.vdr.TraceInfoProtoBuf.GnssClockInfo;
import com.didi.vdr.TraceInfoProtoBuf.GnssMeasurementInfo;
import com.didi.vdr.TraceInfoProtoBuf.GnssMeasurementsInfo;
import com.didi.vdr.TraceInfoProtoBuf.NmeaInfo;
import com.didi.vdr.TraceInfoProtoBuf.SensorDataInfo;
import com.didi.vdr.TraceInfoProtoBuf.SlopeDataInfo;
import com.didi.vdr.TraceInfoProtoBuf.TunnelDataInfo;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GPSData;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VDRTraceManager{

    public static final String PREF_NAME = "vdr_trace_sdk_pref";
    public static final String SENSOR_THREAD_NAME = "collect_vdr_sensor";
    public static final long MS_PER_SECOND = 1000;

    public static final String CRASH_EVENT_NAME = "pub_loc_crash_monitor_bt";

    /**
     * Kept only for getSensorInterval and setSensorInterval; nothing else in this class reads it.
     */
    public long sensorIntervalMs = 1000;

    /**
     * Wall-clock time when the current sensor batch got its first entry; it becomes the batch
     * record's timestamp.
     */
    public long batchStartTime = 0;

    /**
     * Wall-clock milliseconds of the last event of each sensor type, used to compute the delta
     * packed into each sample; zero means none seen since the last stop. stopTrace resets accTime,
     * gyroTime and presTime.
     */
    public long accTime = 0;
    public long gyroTime = 0;
    public long presTime = 0;
    public long magTime = 0;
    public int lastSensorIndex = -1;

    /**
     * Values of the index argument to onSensorEvent; only ACC, GYRO, PRES and MAG get a packed
     * timestamp.
     */
    public static final int ACC = 0;
    public static final int GYRO = 1;
    public static final int PRES = 2;
    public static final int MAG = 3;
    public static final int GYRO_UNCAL = 4;

    /**
     * Non-null only between startTrace and stopTrace. Callers copy it into a local first, so a
     * concurrent stopTrace cannot null it between the check and the post.
     */
    public volatile Handler handler;
    public Context context;

    public HandlerThread sensorThread;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile VDRTraceManager instance;
    /**
     * Read by every callback before posting, and read again inside the sensor tasks so that tasks
     * queued before a stop add nothing.
     */
    public volatile boolean running = false;
    public final TraceTimeManger timeManager;


    /**
     * Single mutable fix record shared by the location and status callbacks; status callbacks fill
     * the satellite fields, and the next fix writes them together with its position.
     */
    public final GPSData gpsData = new GPSData();

    public long lastSlopeTime = 0;

    /**
     * Collects the latest stored sentence of each of the four types, in GGA, GSA, RMC, VTG order,
     * skipping types not seen yet. If no sentences are stored, the list is empty.
     */
    public final List<NmeaInfo> getNmeaInfos() {
        List<NmeaInfo> infos = new ArrayList<>();
        if (ggaInfo != null) {
            infos.add(ggaInfo);
        }
        if (gsaInfo != null) {
            infos.add(gsaInfo);
        }
        if (rmcInfo != null) {
            infos.add(rmcInfo);
        }
        if (vtgInfo != null) {
            infos.add(vtgInfo);
        }
        return infos;
    }

    /**
     * Latest sentence of each type, replaced by onNmeaMessage and reset by clearNmeaInfos; both
     * change them only from tasks on the handler thread.
     */
    public NmeaInfo ggaInfo;
    public NmeaInfo gsaInfo;
    public NmeaInfo rmcInfo;
    public NmeaInfo vtgInfo;
    /**
     * Serializes gpsData, the current wall-clock time and the latest NMEA sentences into one
     * GPSTraceInfo record and stores its bytes. It is called from the handler thread after
     * applyGpsLocation or applyVdrLocation, and callers catch and log whatever it throws.
     */
    public final void writeGpsTraceRecord() throws Exception {
        GPSTraceInfo.Builder builder = new GPSTraceInfo.Builder();
        builder.lon(gpsData.mLon);
        builder.lat(gpsData.mLat);
        builder.altitude(gpsData.mAltitude);
        builder.accuracy(gpsData.mAccuracy);
        builder.speed(gpsData.mSpeed);
        builder.hasAlmanacNumber(gpsData.mHasAlmanacNumber);
        builder.hasEphemerisNumber(gpsData.mHasEphemerisNumber);
        builder.satelliteNumber(gpsData.mSatelliteNumber);
        builder.useInFixNumber(gpsData.mUseInFixNumber);
        builder.bearing(gpsData.mBearing);
        builder.timestamp(gpsData.mTimestamps);
        builder.localTime(System.currentTimeMillis());
        builder.hdop(gpsData.hdop);
        builder.pdop(gpsData.pdop);
        builder.vdop(gpsData.vdop);
        builder.satelliteInfos(gpsData.mSatelliteInfos);
        builder.orderId(gpsData.mOrderId);
        builder.nmeaInfos(getNmeaInfos());
        builder.gpsSource(gpsData.mGpsSource);
        builder.verticalAccuracyMeters(gpsData.mVerticalAccuracyMeters);
        builder.speedAccuracyMetersPerSecond(gpsData.mSpeedAccuracyMetersPerSecond);
        builder.bearingAccuracyDegrees(gpsData.mBearingAccuracyDegrees);

        DBHandler.getInstance(context).insertGpsTrace(builder.build().toByteArray());
    }


    /**
     * Sensor samples waiting to be written, guarded by the manager's monitor. stopTrace clears it,
     * so samples still buffered at stop time are not stored.
     */
    public ArrayList<SensorDataInfo.SensorData> sensorBuffer;

    /**
     * A batch is written when the buffer already holds this many samples and another sample
     * arrives, so each stored batch has exactly 500 entries.
     */
    public int batchSize = 500;

    /**
     * Uses the application context, so the singleton does not keep an Activity alive. The time
     * manager is initialised here, before any startTrace call.
     */
    public VDRTraceManager(Context context){
        this.context = context.getApplicationContext();
        this.sensorBuffer = new ArrayList<>();
        timeManager = TraceTimeManger.getInstance(this.context);
        timeManager.init();
    }

    /**
     * Packs two millisecond counts into one value, with delta in bits 31-16 and time in bits 15-0. Each
     * is first capped at 0xffff (65535). For time = 20 and delta = 1003 the result is 1003 * 65536 + 20 =
     * 65732628.
     */
    public final long packTimePair(int time, int delta) {
        // Capping keeps an oversized value from spilling into the other field; for example, a
        // delta of 70000 ms is stored as 65535.
        if (time > 0xffff) {
            time = 0xffff;
        }

        if (delta > 0xffff) {
            delta = 0xffff;
        }
        // delta uses high 16 bits 31-16
        // time uses low 16 bits 15-0
        return ((long) (delta & 0xffff) << 16) + (time & 0xffff);
    }

    /**
     * Double-checked locking: only the first call's context is used, and later calls return the
     * same instance whatever context they pass.
     */
    public static VDRTraceManager getInstance(Context context){
        if(instance == null){
            synchronized (VDRTraceManager.class) {
                if(instance == null){
                    instance = new VDRTraceManager(context);
                }
            }
        }

        return instance;
    }
    /**
     * Trace-time bookkeeping is handed to TraceTimeManger; this class never interprets the value.
     */
    public long getElapsedTraceTime(){
        return timeManager.getTraceTime();
    }
    public long getSensorInterval() {
        return sensorIntervalMs;
    }
    /**
     * Returns 0 when nothing has been stored yet.
     */
    public long getEarliestInsertTime() {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getLong("earliest_insert_time", 0L);
    }
    /**
     * Prefixes the platform build fingerprint with the value from WsgSecInfo.d0, unless the
     * fingerprint already contains that value, in which case it returns the fingerprint unchanged.
     */
    public String getDeviceFingerprint() {
        String fp = Build.FINGERPRINT;
        String md5DeviceId = WsgSecInfo.d0(context);
        if (!fp.contains(md5DeviceId)) {
            return md5DeviceId + fp;
        } else {
            return fp;
        }
    }
    /**
     * Returns 0 when no failure time has been stored.
     */
    public long getLastUploadFailTime() {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getLong("last_upload_fail_ts", 0L);
    }
    /**
     * Returns an empty string when unset; setOrderId also turns null into an empty string, so
     * callers never get null from here.
     */
    public String getOrderId() {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString("order_id", "");
    }
    /**
     * Joins the WsgSecInfo.l0 value and the SDK level with a slash, for example "value/30" on SDK
     * 30.
     */
    public String getOsVersionInfo() {
        String deviceBoard = WsgSecInfo.l0(context);
        return deviceBoard + "/" + Build.VERSION.SDK_INT;
    }
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
    /**
     * Stored as "success-fail" counts; the default "0-0" means no counts have been saved.
     */
    public String getSuccessFailTimes() {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString("total_sucs_fail_times", "0-0");
    }
    public String getStoredId() {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString("id", "");
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onGnssMeasurements(final GnssMeasurementsEvent event) {
        if (!running) return;
        if (event == null) return;
        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    GnssMeasurementsInfo.Builder builder = new GnssMeasurementsInfo.Builder();
                    builder.timestamp(System.currentTimeMillis());
                    GnssClock clock = event.getClock();
                    GnssClockInfo.Builder clockBuilder = new GnssClockInfo.Builder();
                    // Optional clock fields are set only when the platform reports them present,
                    // so absent values stay at the builder's default. Discontinuity count and
                    // timeNanos are always present and are copied unconditionally.
                    if (clock.hasBiasNanos()) {
                        clockBuilder.biasNanos(clock.getBiasNanos());
                    }
                    if (clock.hasBiasUncertaintyNanos()) {
                        clockBuilder.biasUncertaintyNanos(clock.getBiasUncertaintyNanos());
                    }
                    if (clock.hasDriftNanosPerSecond()) {
                        clockBuilder.driftNanosPerSecond(clock.getDriftNanosPerSecond());
                    }
                    if (clock.hasDriftUncertaintyNanosPerSecond()) {
                        clockBuilder.driftUncertaintyNanosPerSecond(clock.getDriftUncertaintyNanosPerSecond());
                    }
                    if (clock.hasFullBiasNanos()) {
                        clockBuilder.fullBiasNanos(clock.getFullBiasNanos());
                    }
                    clockBuilder.hardwareClockDiscontinuityCount(clock.getHardwareClockDiscontinuityCount());
                    if (clock.hasLeapSecond()) {
                        clockBuilder.leapSecond(clock.getLeapSecond());
                    }
                    clockBuilder.timeNanos(clock.getTimeNanos());
                    if (clock.hasTimeUncertaintyNanos()) {
                        clockBuilder.timeUncertaintyNanos(clock.getTimeUncertaintyNanos());
                    }
                    builder.clock(clockBuilder.build());

                    List<GnssMeasurementInfo> measures = new ArrayList<>();
                    // For each measurement, carrier frequency and SNR are optional and checked
                    // first; every other field is copied as the platform reports it.
                    for (GnssMeasurement m : event.getMeasurements()) {
                        GnssMeasurementInfo.Builder measureBuilder = new GnssMeasurementInfo.Builder();
                        measureBuilder.accumulatedDeltaRangeMeters(m.getAccumulatedDeltaRangeMeters());
                        measureBuilder.accumulatedDeltaRangeState(m.getAccumulatedDeltaRangeState());
                        if (m.hasCarrierFrequencyHz()) {
                            measureBuilder.carrierFrequencyHz(m.getCarrierFrequencyHz());
                        }
                        if (m.hasSnrInDb()) {
                            measureBuilder.snrInDb(m.getSnrInDb());
                        }
                        measureBuilder.accumulatedDeltaRangeUncertaintyMeters(m.getAccumulatedDeltaRangeUncertaintyMeters());
                        measureBuilder.cn0DbHz(m.getCn0DbHz());
                        measureBuilder.constellationType(m.getConstellationType());
                        measureBuilder.multipathIndicator(m.getMultipathIndicator());
                        measureBuilder.pseudorangeRateMetersPerSecond(m.getPseudorangeRateMetersPerSecond());
                        measureBuilder.pseudorangeRateUncertaintyMetersPerSecond(m.getPseudorangeRateUncertaintyMetersPerSecond());
                        measureBuilder.receivedSvTimeNanos(m.getReceivedSvTimeNanos());
                        measureBuilder.receivedSvTimeUncertaintyNanos(m.getReceivedSvTimeUncertaintyNanos());
                        measureBuilder.state(m.getState());
                        measureBuilder.svid(m.getSvid());
                        measureBuilder.timeOffsetNanos(m.getTimeOffsetNanos());
                        measures.add(measureBuilder.build());
                    }
                    builder.measurements(measures);
                    DBHandler.getInstance(context).insertGnssMeasurements(builder.build().toByteArray());
                }
            });
        }
    }

    /**
     * Expects values to hold x, y and z, plus a fourth element with the sensor's own time for ACC,
     * GYRO, MAG and PRES. A failed trace-time check stops tracing right here on the caller's
     * thread instead of posting anything.
     */
    public void onSensorEvent(final float[] values, final int index) {
        if (!running) return;

        if (!timeManager.isTraceAllowed()) {
            // stop collecting once the trace time check fails
            stopTrace();
            return;
        }

        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    // Holds the same monitor as startTrace and stopTrace, so a stop cannot clear
                    // the buffer or reset the timers halfway through this task.
                    synchronized (VDRTraceManager.this) {
                    if (!running) return;
                    // An empty buffer means a new batch starts with this sample, so the batch
                    // timestamp is taken here.
                    if (sensorBuffer.isEmpty()) {
                        batchStartTime = System.currentTimeMillis();
                    }
                    // Flush happens before the new sample is added, so the 501st sample starts the
                    // next batch and gets a fresh batchStartTime.
                    if (sensorBuffer.size() == batchSize) {
                        SensorDataInfo.Builder builder = new SensorDataInfo.Builder();
                        builder.timestamp(batchStartTime);
                        builder.sensorData(sensorBuffer);
                        DBHandler.getInstance(context).insertSensorData(builder.build().toByteArray());
                        sensorBuffer.clear();
                        batchStartTime = System.currentTimeMillis();
                    }

                    // Samples are dropped until at least one ACC and one GYRO event have arrived
                    // since the last start or stop. Those two events only set their timers at the
                    // bottom of this task.
                    if (accTime != 0 && gyroTime != 0) {
                        SensorDataInfo.SensorData.Builder builder = new SensorDataInfo.SensorData.Builder();
                        builder.sensorType(index);
                        builder.x(values[0]);
                        builder.y(values[1]);
                        builder.z(values[2]);

                        // The delta is the wall-clock time since the previous event of the same
                        // type; for example, a previous ACC at 1000 ms and this one at 1020 ms
                        // give a delta of 20.
                        if (index == ACC) {
                            int time = (int)values[3];
                            int delta = (int)(System.currentTimeMillis() - accTime);
                            builder.timestamp(packTimePair(time, delta));
                        }

                        if (index == GYRO) {
                            int time = (int)values[3];
                            int delta = (int)(System.currentTimeMillis() - gyroTime);
                            builder.timestamp(packTimePair(time, delta));
                        }

                        if (index == MAG) {
                            int time = (int)values[3];
                            int delta = (int)(System.currentTimeMillis() - magTime);
                            builder.timestamp(packTimePair(time, delta));
                        }

                        // The first pressure event after a reset only sets presTime and returns
                        // without adding a sample. Its fourth value is divided by 1000 before
                        // packing, which the other types do not do.
                        if (index == PRES) {
                            if (presTime == 0) {
                                presTime = System.currentTimeMillis();
                                return;
                            }
                            int time = (int)values[3] / 1000;
                            int delta = (int)(System.currentTimeMillis() - presTime);
                            builder.timestamp(packTimePair(time, delta));
                        }
                        sensorBuffer.add(builder.build());
                    }

                    // Updated after the sample is built, so the next event of this type measures
                    // its delta from this one.
                    if (index == ACC) {
                        accTime = System.currentTimeMillis();
                    } else if (index == GYRO) {
                        gyroTime = System.currentTimeMillis();
                    } else if (index == PRES) {
                        presTime = System.currentTimeMillis();
                    } else if (index == MAG) {
                        magTime = System.currentTimeMillis();
                    }
                    }
                }
            });
        }
    }

    /**
     * Variant that stores the caller's elapsedRealtime as the timestamp, unpacked. It does not
     * wait for ACC and GYRO events and does not update the per-type timers, but shares the same
     * buffer and batching.
     */
    public void onSensorEventAt(final float[] values, final int sensorType, final long elapsedRealtime) {
        if (!running) return;

        if (!timeManager.isTraceAllowed()) {
            stopTrace();
            return;
        }

        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (VDRTraceManager.this) {
                    if (!running) return;
                    if (sensorBuffer.isEmpty()) {
                        batchStartTime = System.currentTimeMillis();
                    }
                    if (sensorBuffer.size() == batchSize) {
                        SensorDataInfo.Builder builder = new SensorDataInfo.Builder();
                        builder.timestamp(batchStartTime);
                        builder.sensorData(sensorBuffer);
                        DBHandler.getInstance(context).insertSensorData(builder.build().toByteArray());
                        sensorBuffer.clear();
                        batchStartTime = System.currentTimeMillis();
                    }


                    SensorDataInfo.SensorData.Builder builder = new SensorDataInfo.SensorData.Builder();
                    builder.sensorType(sensorType);
                    builder.x(values[0]);
                    builder.y(values[1]);
                    builder.z(values[2]);
                    builder.timestamp(elapsedRealtime);

                    sensorBuffer.add(builder.build());
                    }
                }
            });
        }
    }

    /**
     * Stores each slope state as its own record. lastSlopeTime is set on the handler thread, and
     * onGpsStatus reads it there to decide how many satellites to list.
     */
    public void onSlopeEvent(int state) {
        if (!running) return;

        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    SlopeDataInfo.Builder builder = new SlopeDataInfo.Builder();

                    builder.timestamp(System.currentTimeMillis());
                    builder.slopeState(state);

                    DBHandler.getInstance(context).insertSlopeData(builder.build().toByteArray());

                    lastSlopeTime = SystemClock.elapsedRealtime();
                }
            });
        }
    }

    /**
     * Stores each tunnel state as its own record, stamped with the wall-clock time at which the
     * task runs, not when the event arrived.
     */
    public void onTunnelEvent(final int tunnelState) {
        if (!running) return;

        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    TunnelDataInfo.Builder builder = new TunnelDataInfo.Builder();
                    builder.timestamp(System.currentTimeMillis());
                    builder.tunnelState(tunnelState);

                    DBHandler.getInstance(context).insertTunnelData(builder.build().toByteArray());
                }
            });
        }
    }

    public boolean isRunning() {
        return running;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final StringBuilder buildGnssSatelliteString(GnssStatus status, int index) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // 是否参与定位
        if (status.usedInFix(index)) {
            // 是否参与位置解算
            sb.append("1 ");
        } else {
            sb.append("0 ");
        }

        if (status.hasAlmanacData(index)) {
            sb.append("1 ");
        } else {
            sb.append("0 ");
        }
        if (status.hasEphemerisData(index)) {
            sb.append("1 ");
        } else {
            sb.append("0 ");
        }

        // 方位角
        sb.append(status.getAzimuthDegrees(index)).append(" ");
        // 仰角
        sb.append(status.getElevationDegrees(index)).append(" ");
        // 卫星 ID
        sb.append(status.getSvid(index)).append(" ");
        // 信噪比
        sb.append(status.getCn0DbHz(index)).append(" ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 载波频率
            sb.append(status.getCarrierFrequencyHz(index)).append(" ");
        } else {
            sb.append("-1").append(" ");
        }
        // 星座类型
        sb.append(status.getConstellationType(index));
        sb.append("]");
        return sb;
    }

    /**
     * Returns an empty builder for a null satellite. It also returns empty for a satellite not
     * used in the fix unless ignoreUnused is set; otherwise the format matches the GNSS version
     * but has no carrier or constellation fields.
     */
    public final StringBuilder buildGpsSatelliteString(GpsSatellite satellite, boolean ignoreUnused) {
        StringBuilder builder = new StringBuilder();
        if (satellite == null) {
            return builder;
        }
        if (satellite.usedInFix() || ignoreUnused) {
            builder.append("[");

            if (satellite.usedInFix()) {
                builder.append("1 ");
            } else {
                builder.append("0 ");
            }
            if (satellite.hasAlmanac()) {
                builder.append("1 ");
            } else {
                builder.append("0 ");
            }
            if (satellite.hasEphemeris()) {
                builder.append("1 ");
            } else {
                builder.append("0 ");
            }
            builder.append(satellite.getAzimuth());
            builder.append(" ");
            builder.append(satellite.getElevation());
            builder.append(" ");
            builder.append(satellite.getPrn());
            builder.append(" ");
            builder.append(satellite.getSnr());
            builder.append("]");
        }
        return builder;
    }

    /**
     * Done on the handler thread so it cannot interleave with onNmeaMessage tasks. If tracing is
     * stopped there is no handler, and the stored sentences are kept.
     */
    public void clearNmeaInfos() {
        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    ggaInfo = null;
                    gsaInfo = null;
                    rmcInfo = null;
                    vtgInfo = null;
                }
            });
        }
    }

    public void setSensorInterval(int sensorIntervalMs) {
        this.sensorIntervalMs = sensorIntervalMs;
    }

    /**
     * apply() writes in the background, so a later read in the same process still sees the new
     * value at once.
     */
    public void setEarliestInsertTime(long earliestInsertTime) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("earliest_insert_time", earliestInsertTime);
        editor.apply();
    }
    public void setLastUploadFailTime(long ts){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_upload_fail_ts", ts);
        editor.apply();
    }
    public void setOrderId(String orderId) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        orderId = orderId == null ? "" : orderId;
        editor.putString("order_id", orderId);
        editor.apply();
    }
    /**
     * Stored as one string; for example, 12 successes and 3 failures are saved as "12-3".
     */
    public void setSuccessFailTimes(long successTime, long failTime) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("total_sucs_fail_times", String.valueOf(successTime) + "-" + String.valueOf(failTime));
        editor.apply();
    }
    public void setElapsedTraceTime(long time){
        timeManager.setTraceTime(time);
    }
    public void setStoredId(String id) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        id = id == null ? "" : id;
        editor.putString("id", id);
        editor.apply();
    }

    /**
     * Returns before creating the thread if tracing already runs, or if the time manager refuses
     * after onTraceStart. In that case no thread, handler or upload schedule is set up.
     */
    public void startTrace() {
        synchronized (this) {
            if (running){
                return;
            }
            timeManager.onTraceStart();
            if(!timeManager.isTraceAllowed()){
                return;
            }
            try {
                sensorThread = new HandlerThread(SENSOR_THREAD_NAME);
                sensorThread.start();
                // Failures on the sensor thread are reported as a tracked event with the message,
                // stack trace, a device value from WsgSecInfo.c0 when not null, and the current
                // time.
                sensorThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        HashMap<String, Object> extras = new HashMap<>();
                        extras.put(SENSOR_THREAD_NAME, e.getMessage());
                        extras.put("crash_stack", Log.getStackTraceString(e));
                        String model = WsgSecInfo.c0();
                        if(model!=null){
                            extras.put("device_model", model);
                        }
                        extras.put("sys_time_stamp_ms", System.currentTimeMillis());
                        Omega.trackEvent(CRASH_EVENT_NAME, extras);
                    }
                });
                // The same handler is shared with DBHandler and UploadManager, so database writes
                // and uploads run on this thread and are serialised with trace collection.
                handler = new Handler(sensorThread.getLooper());
                DBHandler.getInstance(context.getApplicationContext()).setHandler(handler);
                UploadManager.getInstance(context.getApplicationContext()).setHandler(handler);
                // Set last, so callbacks start posting only once the handler and its consumers are
                // ready.
                running = true;
                String statusLog = "internal trace start at" + System.currentTimeMillis();
            } catch (Exception e) {
            }
            // Runs whenever the time check passed, even if thread setup threw; 24*3600*1000 is
            // 86,400,000 ms, one day.
            UploadManager.getInstance(context).scheduleUpload(24*3600*1000L);
        }
    }

    /**
     * Safe to call repeatedly; only the first call after a start does the work. Callers include
     * onSensorEvent when the trace-time check fails.
     */
    public void stopTrace() {
        synchronized(this) {
            if (!running){
                return;
            }
            timeManager.onTraceStop();
            try {
                // Quitting the looper drops tasks still queued, so posted events that have not run
                // yet are never stored.
                sensorThread.quit();
                sensorThread = null;
                handler = null;
                running = false;

                // Resetting the timers makes the next run wait again for fresh ACC and GYRO events
                // and skip its first pressure event.
                accTime = 0;
                gyroTime = 0;
                presTime = 0;
                sensorBuffer.clear();

                String statusLog = "internal trace stop at" + System.currentTimeMillis();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies a platform fix into gpsData. Missing bearing or speed is stored as -1, and a bearing
     * of 360 or more is folded to 0.
     */
    public final void applyGpsLocation(@NonNull Location location) {
        gpsData.mLon = location.getLongitude();
        gpsData.mLat = location.getLatitude();
        gpsData.mAltitude = location.getAltitude();
        gpsData.mAccuracy = location.getAccuracy();
        long timestamp = location.getTime();//utc time
        // Converts the fix's elapsed-realtime stamp to wall-clock time by adding its age to now;
        // for example, a fix 250 ms old gives System.currentTimeMillis() - 250. The UTC time read
        // just above is overwritten.
        timestamp = System.currentTimeMillis() + (location.getElapsedRealtimeNanos() - SystemClock.elapsedRealtimeNanos()) / 1000000;
        gpsData.mTimestamps = timestamp;
        if (location.hasBearing()) {
            gpsData.mBearing = location.getBearing();
            if (gpsData.mBearing >= 360) {
                gpsData.mBearing = 0;
            }
        } else {
            gpsData.mBearing = -1;
        }
        if (location.hasSpeed()) {
            gpsData.mSpeed = location.getSpeed();
        } else {
            gpsData.mSpeed = -1;
        }

        // The source is read from the location extras only when extras exist; otherwise the
        // previous value in gpsData stays.
        if (location.getExtras() != null) {
            gpsData.mGpsSource = location.getExtras().getInt("didi_gps_source", 0);
        }

        // These accuracy getters exist only from API O, so older devices keep the earlier values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            gpsData.mBearingAccuracyDegrees = location.getBearingAccuracyDegrees();
            gpsData.mSpeedAccuracyMetersPerSecond = location.getSpeedAccuracyMetersPerSecond();
            gpsData.mVerticalAccuracyMeters = location.getVerticalAccuracyMeters();
        }
    }
    /**
     * Maps the fused location's arrays into gpsData (pos is lon, lat, alt; posa[0] accuracy; a[0]
     * bearing) and fixes the source at 13. Satellite fields are left as the last status callback
     * set them.
     */
    public final void applyVdrLocation(@NonNull DidiVDRLocation location) {
        gpsData.mLon = location.pos[0];
        gpsData.mLat = location.pos[1];
        gpsData.mAltitude = location.pos[2];
        gpsData.mAccuracy = location.posa[0];
        gpsData.mTimestamps = location.ts;
        gpsData.mBearing = location.a[0];
        gpsData.mSpeed = location.s;
        gpsData.mGpsSource = 13;
    }

    /**
     * Each fix yields exactly one stored record, built from this fix and the current order id.
     * Exceptions are logged rather than thrown so the handler thread keeps running.
     */
    public void onGpsLocation(final Location location) {
        if (!running) return;
        if (location == null) return;
        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    applyGpsLocation(location);
                    gpsData.mOrderId = getOrderId();
                    try {
                        writeGpsTraceRecord();
                    } catch (Exception e) {
                        LogHelper.getInstance().log(Log.getStackTraceString(e));//log the stack
                    }
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onGnssStatus(@NonNull final GnssStatus event) {
        if (!running) return;
        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        gpsData.mSatelliteNumber = 0;
                        gpsData.mHasAlmanacNumber = 0;
                        gpsData.mHasEphemerisNumber = 0;
                        gpsData.mUseInFixNumber = 0;
                        gpsData.mSatelliteInfos = "";
                        StringBuilder satelliteStr = new StringBuilder();
                        for (int i = 0, ni = event.getSatelliteCount(); i < ni; i++) {
                            if (event.usedInFix(i)) {
                                gpsData.mUseInFixNumber++;
                            }
                            if (event.hasAlmanacData(i)) {
                                gpsData.mHasAlmanacNumber++;
                            }
                            if (event.hasEphemerisData(i)) {
                                gpsData.mHasEphemerisNumber++;
                            }
                            gpsData.mSatelliteNumber++;
                            satelliteStr.append(buildGnssSatelliteString(event, i));
                        }
                        gpsData.mSatelliteInfos = satelliteStr.toString();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
    /**
     * Legacy-API version of onGnssStatus. Every satellite is counted, but it lists all satellites
     * only if a slope event was stored in the last 90 seconds; otherwise only satellites used in
     * the fix are listed.
     */
    public void onGpsStatus(@NonNull final GpsStatus event) {
        if (!running) return;
        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final GpsStatus status = event;
                        Iterable<GpsSatellite> satellites = status.getSatellites();
                        gpsData.mSatelliteNumber = 0;
                        gpsData.mHasAlmanacNumber = 0;
                        gpsData.mHasEphemerisNumber = 0;
                        gpsData.mUseInFixNumber = 0;
                        gpsData.mSatelliteInfos = "";
                        StringBuilder satelliteStr = new StringBuilder();
                        Iterator<GpsSatellite> satelliteIterator = satellites.iterator();
                        while (satelliteIterator.hasNext()) {
                            GpsSatellite satellite = satelliteIterator.next();
                            if (satellite.usedInFix()) {
                                gpsData.mUseInFixNumber++;
                            }
                            if (satellite.hasAlmanac()) {
                                gpsData.mHasAlmanacNumber++;
                            }
                            if (satellite.hasEphemeris()) {
                                gpsData.mHasEphemerisNumber++;
                            }
                            gpsData.mSatelliteNumber++;
                            // lastSlopeTime starts at 0, so before any slope event the 90-second
                            // window is measured from boot.
                            satelliteStr.append(buildGpsSatelliteString(satellite, SystemClock.elapsedRealtime() - lastSlopeTime < 90 * 1000));
                        }
                        gpsData.mSatelliteInfos = satelliteStr.toString();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Unlike the other callbacks, this does not check running; it depends only on a handler being
     * present. Only the newest sentence of each recognised type is kept, and other types are
     * ignored.
     */
    public void onNmeaMessage(final String message, final long timestamp) {
        if (message == null) {
            return;
        }
        if (!message.startsWith("$G")) {
            // only accept GNSS's nmea message currently
            return;
        }
        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                public void run() {
                    // the sentence type follows "$" and the two-letter talker id, e.g. $GPGGA
                    String headGga = message.split(",")[0];
                    // Characters 3 to 5 of the first field give the sentence type, for example
                    // "$GPGGA" gives "GGA".
                    String gga = headGga.substring(3, 6);
                    if ("GGA".equals(gga)) {
                        ggaInfo = new NmeaInfo.Builder().nmea(message).timestamp(timestamp).build();
                    } else if ("GSA".equals(gga)) {
                        gsaInfo = new NmeaInfo.Builder().nmea(message).timestamp(timestamp).build();
                    } else if ("RMC".equals(gga)) {
                        rmcInfo = new NmeaInfo.Builder().nmea(message).timestamp(timestamp).build();
                    } else if ("VTG".equals(gga)) {
                        vtgInfo = new NmeaInfo.Builder().nmea(message).timestamp(timestamp).build();
                    }
                }
            });
        }
    }
    /**
     * Same path as onGpsLocation, but the position comes from a fused location passed through
     * applyVdrLocation.
     */
    public void onVdrLocation(final DidiVDRLocation location) {
        if (!running) return;
        if (location == null) return;
        Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    applyVdrLocation(location);
                    gpsData.mOrderId = getOrderId();
                    try {
                        writeGpsTraceRecord();
                    } catch (Exception e) {
                        LogHelper.getInstance().log(Log.getStackTraceString(e));//log the stack
                    }
                }
            });
        }
    }
}
