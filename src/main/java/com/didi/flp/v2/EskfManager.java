/*
 * Acts as a singleton front for VDR location. Listener registration, start and stop are forwarded
 * to VDRLocationPlugin.INSTANCE, and raw GPS fixes are handed to LocationDataCenter.INSTANCE. Two
 * static converters turn a DLocation into either a DidiVDRLocation, built from its
 * DLocationExtraVDRInfo attachment, or a platform Location. The static lastLogTimeMs is shared by
 * all calls, so the out-of-range log throttle in toVdrLocation works across the whole process
 * rather than per caller.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.didi.flp.utils.StringUtils;
import com.didi.flp.v3.LocationDataCenter;
import com.didi.flp.v3.VDRLocationPlugin;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationExtraVDRInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener;

public class EskfManager {

    /**
     * Minimum gap between out-of-range code logs in toVdrLocation: 60,000 ms, one minute.
     */
    public static long logIntervalMs = 1 * 60 * 1000;
    /**
     * Wall-clock time of the last such log. Starting at 0 means the first out-of-range result logs
     * at once, because currentTimeMillis is far larger than one minute.
     */
    public static long lastLogTimeMs = 0;

    public void setLocationListener(DLocationListener listener) {
        VDRLocationPlugin.INSTANCE.setLocationListener(listener);
    }

    public void removeLocationListener(DLocationListener listener) {
        VDRLocationPlugin.INSTANCE.removeLocationListener(listener);
    }

    public void start() {
        VDRLocationPlugin.INSTANCE.start();
    }

    public void stop() {
        VDRLocationPlugin.INSTANCE.stop();
    }

    /**
     * 将GPS定位交给LocationDataCenter
     * @param location
     */
    public void feedLocation(Location location) {
        // Null fixes are dropped here, so LocationDataCenter never receives null through this
        // path.
        if (location != null) {
            LocationDataCenter.INSTANCE.updateGps(location);
        }
    }


    /**
     * Returns null when the DLocation carries no DLocationExtraVDRInfo; otherwise copies each
     * extra field into its slot. The a, ac and as arrays are indexed bearing, pitch, roll; pos is
     * longitude, latitude, altitude; posa and poss are horizontal, vertical.
     */
    public static DidiVDRLocation toVdrLocation(DLocation dLocation) {
        DidiVDRLocation vdrLocation = null;
        DLocationExtraVDRInfo dLocationExtra = dLocation.getDLocationExtra(DLocationExtraVDRInfo.class);
        if (dLocationExtra != null) {
            vdrLocation = new DidiVDRLocation();
            vdrLocation.pos[0] = dLocationExtra.getLongitude();
            vdrLocation.pos[1] = dLocationExtra.getLatitude();
            vdrLocation.pos[2] = dLocationExtra.getAltitude();

            vdrLocation.posa[0] = dLocationExtra.getHorizontalAccuracy();
            vdrLocation.posa[1] = dLocationExtra.getVerticalAccuracy();

            vdrLocation.a[0] = dLocationExtra.getVdrBearing();
            vdrLocation.a[1] = dLocationExtra.getPitch();
            vdrLocation.a[2] = dLocationExtra.getRoll();

            vdrLocation.ac[0] = dLocationExtra.getVdrBearingConfidence();
            vdrLocation.ac[1] = dLocationExtra.getPitchConfidence();
            vdrLocation.ac[2] = dLocationExtra.getRollConfidence();

            vdrLocation.as[0] = dLocationExtra.getVdrBearingSrc();
            vdrLocation.as[1] = dLocationExtra.getPitchSrc();
            vdrLocation.as[2] = dLocationExtra.getRollSrc();

            vdrLocation.poss[0] = dLocationExtra.getHorizontalSrc();
            vdrLocation.poss[1] = dLocationExtra.getVerticalSrc();

            vdrLocation.s = dLocationExtra.getSpeed();
            vdrLocation.sc = dLocationExtra.getSpeedConfidence();
            vdrLocation.ss = dLocationExtra.getSpeedSrc();

            vdrLocation.tg = dLocationExtra.getTimeGap();

            vdrLocation.ts = dLocationExtra.getTimestampMs();

            // This and localTime record when the conversion ran, not when the fix was taken; the
            // fix's own time comes from getTimestampMs above.
            vdrLocation.ts_elapsed_realtime = SystemClock.elapsedRealtime();

            vdrLocation.src = dLocationExtra.getVdrSource4Statistics();

            vdrLocation.eskfSrc = dLocationExtra.getEskfSrc();

            // Bearing and its confidence are stored a second time here after a[0] and ac[0];
            // ekfGpsAccuracy below likewise repeats posa[0].
            vdrLocation.vdr_bearing = dLocationExtra.getVdrBearing();
            vdrLocation.vdr_bearing_confidence = dLocationExtra.getVdrBearingConfidence();

            vdrLocation.staticStatus = dLocationExtra.getStaticStatus();

            vdrLocation.vdr_angle_diff = dLocationExtra.getVdrAngleDiff();
            vdrLocation.vdr_recall_state = dLocationExtra.getVdrRecallState();

            vdrLocation.confidence4Use = dLocationExtra.getVdrAllSceneConfidence4Use();

            vdrLocation.ekfGpsAccuracy = dLocationExtra.getHorizontalAccuracy();

            vdrLocation.vdrErrorCode = dLocationExtra.getVdrErrorCode();

            vdrLocation.fusionStatus = dLocationExtra.getFusionStatus();
            vdrLocation.localTime = System.currentTimeMillis();

            // 错误码或eskfSrc超出范围时，按间隔打印日志
            if (!((vdrLocation.vdrErrorCode >= 0 && vdrLocation.vdrErrorCode <= 3) && (vdrLocation.eskfSrc >= 0 && vdrLocation.eskfSrc <= 4))){
                // Logs only when the error code is outside 0..3 or eskfSrc is outside 0..4, and at
                // most once per logIntervalMs. For example, with the last log at 10,000 ms, a
                // second bad value at 50,000 ms is silent and one at 70,001 ms is logged.
                if (System.currentTimeMillis() - lastLogTimeMs > logIntervalMs) {
                    StringUtils.info("[FLP_JAVA]" + "vdrErrorCode,eskfSrc:" + vdrLocation.vdrErrorCode
                            + "," + vdrLocation.eskfSrc);
                    lastLogTimeMs = System.currentTimeMillis();
                }
            }

        }
        return vdrLocation;
    }


    /**
     * Builds a GPS-provider Location field by field from the DLocation; altitude is not copied.
     */
    public static Location toLocation(DLocation dLocation) {
        Location location = new Location(LocationManager.GPS_PROVIDER);

        location.setLongitude(dLocation.getLongitude());
        location.setLatitude(dLocation.getLatitude());

        location.setAccuracy(dLocation.getAccuracy());
        location.setSpeed(dLocation.getSpeed());
        location.setBearing(dLocation.getBearing());

        location.setTime(dLocation.getTime());
        // Converts milliseconds to nanoseconds and subtracts 1000 ns, so 5,000 ms becomes
        // 4,999,999,000 ns.
        location.setElapsedRealtimeNanos(dLocation.getElapsedRealtimeMs() * 1000000L - 1000L);

        // The source tag is written into the Location's own extras only when they are non-null, so
        // a fix without extras carries no didi_gps_source key.
        location.setExtras(dLocation.getExtraInfo());
        if (location.getExtras()!=null) location.getExtras().putInt("didi_gps_source", 14);

        return location;
    }

    private EskfManager() { }

    /**
     * Initialization-on-demand holder: the single instance is created when InstanceHolder is first
     * loaded, which the JVM does once, so no locking is needed here.
     */
    public static EskfManager getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static final EskfManager instance = new EskfManager();
    }
}
