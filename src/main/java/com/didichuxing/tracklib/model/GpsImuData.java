/*
 * Collects a window of GPS, IMU, light and proximity samples and packs them into one protobuf
 * message for upload. The Builder creates the instance from a first GPS fix and IMU sample, which
 * become both the absolute base values and the first reference for delta encoding. Each add method
 * then appends an entry holding scaled integer differences from the previous sample of its kind,
 * and moves that reference forward. Light and proximity entries store raw values with time gaps
 * only, anchored by the timestamp of their first sample. serialize combines the base values, the
 * four queues and the driver and journey identifiers, and can zip the bytes.
 */
package com.didichuxing.tracklib.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.security.safecollector.WsgSecInfo;
import com.didichuxing.tracklib.common.DriverInfo;
import com.didichuxing.tracklib.util.AssertUtil;
import com.didichuxing.tracklib.util.NumberUtil;
import com.didichuxing.tracklib.util.Utils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GpsImuData {

    /**
     * Entries stay in arrival order and serialize adds them in that order, so each delta only has
     * meaning relative to the entry before it.
     */
    public ConcurrentLinkedQueue<CCGPSIMU.CC_GPS_DATA>       gpsQueue      = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<CCGPSIMU.CC_IMU_DATA>       imuQueue      = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<CCGPSIMU.CC_LIGHT_DATA>     lightQueue    = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<CCGPSIMU.CC_PROXIMITY_DATA> proximityQueue= new ConcurrentLinkedQueue<>();

    /**
     * Timestamp of the newest IMU sample; isCoverageEnough measures the window's length from it.
     */
    public long lastImuTime;
    /**
     * Set by the first light sample added to an empty queue and written as the light base time on
     * serialize; stays 0 if no light sample arrives.
     */
    public long firstLightTime;
    /**
     * Long.MIN_VALUE marks that no light sample has been seen yet, so the first entry gets a time
     * gap of 0 rather than a difference against an arbitrary value.
     */
    public long lastLightTime = Long.MIN_VALUE;
    public long firstProximityTime;
    public long lastProximityTime = Long.MIN_VALUE;

    // Previous samples, used as the base of the delta encoding
    public Location    lastGps;
    public SensorsData lastImu;
    // First samples, stored in absolute values
    public Location    currentGps;
    public SensorsData currentImu;

    /**
     * Target window length, compared against timestamp differences; startTime is the time of the
     * first GPS fix.
     */
    public long collectPeriod;
    public long startTime;

    /**
     * Accuracy, bearing and speed are stored as absolute scaled values; lat, lng and time are
     * stored as differences from lastGps. Time example: a previous timestamp of 1000 and a current
     * one of 1250 give 250, cast to int, so a gap must fit in an int.
     */
    public void addGpsData(Location gps) {
        Location _preGps = lastGps;
        // Shows a toast when the fix sits at 0,0 and has not moved more than 0.001 on either axis
        // from the previous fix. The check reads _preGps directly, so lastGps must already be set;
        // the constructor sets it.
        AssertUtil.toastIfFailed(gps.getLatitude() != 0 || gps.getLongitude() != 0 || Math.abs(_preGps.getLatitude() - gps.getLatitude()) > 0.001 || Math.abs(_preGps.getLongitude() - gps.getLongitude()) > 0.001, "位置信息异常，请检查手机定位权限");
        CCGPSIMU.CC_GPS_DATA gpsData = CCGPSIMU.CC_GPS_DATA.newBuilder()
                .setAccuracy(NumberUtil.scaleToInt(gps.getAccuracy(), 0))
                .setBearing(NumberUtil.scaleFloatToInt(gps.getBearing(), 2))
                .setSpeed(NumberUtil.scaleFloatToInt(gps.getSpeed(), 2))
                .setProvider(TextUtils.equals(gps.getProvider(), "gps") ? 0 : 1)
                .setLat(NumberUtil.scaleToInt(gps.getLatitude(), 6) - (_preGps != null ? NumberUtil.scaleToInt(_preGps.getLatitude(), 6) : 0))
                .setLng(NumberUtil.scaleToInt(gps.getLongitude(), 6) - (_preGps != null ? NumberUtil.scaleToInt(_preGps.getLongitude(), 6) : 0))
                .setTime((int) (gps.getTimeStamp() - (_preGps != null ? _preGps.getTimeStamp() : 0)))
                .build();

        gpsQueue.add(gpsData);
        // The reference moves forward only after the entry is queued, so the next fix is encoded
        // against this one.
        lastGps = gps;
    }

    /**
     * Same scheme as addGpsData for nine axis values: magnetometer scaled with 1 digit, gyroscope
     * and accelerometer with 3, each minus the previous sample's scaled value. Each data array
     * needs at least three elements.
     */
    public void addImuData(SensorsData imu) {
        SensorsData _preImu = lastImu;
        CCGPSIMU.CC_IMU_DATA imuData = CCGPSIMU.CC_IMU_DATA.newBuilder()
                .setMagnX(NumberUtil.scaleToInt(imu.getMagn().getData()[0], 1) - (_preImu != null ? NumberUtil.scaleToInt(_preImu.getMagn().getData()[0], 1) : 0))
                .setMagnY(NumberUtil.scaleToInt(imu.getMagn().getData()[1], 1) - (_preImu != null ? NumberUtil.scaleToInt(_preImu.getMagn().getData()[1], 1) : 0))
                .setMagnZ(NumberUtil.scaleToInt(imu.getMagn().getData()[2], 1) - (_preImu != null ? NumberUtil.scaleToInt(_preImu.getMagn().getData()[2], 1) : 0))
                .setGyroX(NumberUtil.scaleToInt(imu.getGyro().getData()[0], 3) - (_preImu != null ? NumberUtil.scaleToInt(_preImu.getGyro().getData()[0], 3) : 0))
                .setGyroY(NumberUtil.scaleToInt(imu.getGyro().getData()[1], 3) - (_preImu != null ? NumberUtil.scaleToInt(_preImu.getGyro().getData()[1], 3) : 0))
                .setGyroZ(NumberUtil.scaleToInt(imu.getGyro().getData()[2], 3) - (_preImu != null ? NumberUtil.scaleToInt(_preImu.getGyro().getData()[2], 3) : 0))
                .setAccX(NumberUtil.scaleToInt(imu.getAcc().getData()[0], 3) - (_preImu != null ? NumberUtil.scaleToInt(_preImu.getAcc().getData()[0], 3) : 0))
                .setAccY(NumberUtil.scaleToInt(imu.getAcc().getData()[1], 3) - (_preImu != null ? NumberUtil.scaleToInt(_preImu.getAcc().getData()[1], 3) : 0))
                .setAccZ(NumberUtil.scaleToInt(imu.getAcc().getData()[2], 3) - (_preImu != null ? NumberUtil.scaleToInt(_preImu.getAcc().getData()[2], 3) : 0))
                .setTime((int) (imu.getTimeStamp() - (_preImu != null ? _preImu.getTimeStamp() : 0)))
                .build();

        imuQueue.add(imuData);
        lastImu = imu;
        lastImuTime = imu.getTimeStamp();
    }

    /**
     * Null samples are ignored. Only the first data element is kept, truncated to int, and the
     * time is the gap since the previous light sample.
     */
    public void addLightData(SingleValueSensorData light) {
        if (light == null) return;
        if (lightQueue.isEmpty()) firstLightTime = light.getTimeStamp();
        CCGPSIMU.CC_LIGHT_DATA data = CCGPSIMU.CC_LIGHT_DATA.newBuilder().setValue((int) light.getData()[0])
                .setTime(lastLightTime != Long.MIN_VALUE ? (int) (light.getTimeStamp() - lastLightTime) : 0).build();
        lightQueue.add(data);
        lastLightTime = light.getTimeStamp();
    }

    /**
     * Same as addLightData for proximity readings, with its own first-time and last-time state.
     */
    public void addProximityData(SingleValueSensorData proximity) {
        if (proximity == null) return;
        if (proximityQueue.isEmpty()) firstProximityTime = proximity.getTimeStamp();
        CCGPSIMU.CC_PROXIMITY_DATA data = CCGPSIMU.CC_PROXIMITY_DATA.newBuilder()
                .setValue((int) proximity.getData()[0])
                .setTime(lastProximityTime != Long.MIN_VALUE ? (int) (proximity.getTimeStamp() - lastProximityTime) : 0)
                .build();
        proximityQueue.add(data);
        lastProximityTime = proximity.getTimeStamp();
    }

    public int getGpsCount() {
        return gpsQueue.size();
    }

    public int getImuCount() {
        return imuQueue.size();
    }

    /**
     * True once the IMU data reaches past 95% of collectPeriod after the first GPS fix. For
     * example, a period of 60000 needs lastImuTime to be more than 57000 after startTime.
     */
    public boolean isCoverageEnough() {
        return lastImuTime - startTime > collectPeriod * 0.95;
    }


    public byte[] toByteArray(DriverInfo driverInfo, String journeyId) {
        return serialize(driverInfo, journeyId, true);
    }

    /**
     * The base block uses the same scaling as the delta entries, so a reader adds the deltas onto
     * these values. The first queued entries hold zero deltas, because the Builder encodes the
     * first samples against themselves. With needZipAndSave false, the plain protobuf bytes are
     * returned.
     */
    public byte[] serialize(DriverInfo driverInfo, String journeyId, boolean needZipAndSave) {
        CCGPSIMU.CC_BASE_DATA baseData = CCGPSIMU.CC_BASE_DATA.newBuilder()
                // imu
                .setMagnX(NumberUtil.scaleToInt(currentImu.getMagn().getData()[0], 1))
                .setMagnY(NumberUtil.scaleToInt(currentImu.getMagn().getData()[1], 1))
                .setMagnZ(NumberUtil.scaleToInt(currentImu.getMagn().getData()[2], 1))
                .setGyroX(NumberUtil.scaleToInt(currentImu.getGyro().getData()[0], 3))
                .setGyroY(NumberUtil.scaleToInt(currentImu.getGyro().getData()[1], 3))
                .setGyroZ(NumberUtil.scaleToInt(currentImu.getGyro().getData()[2], 3))
                .setAccX(NumberUtil.scaleToInt(currentImu.getAcc().getData()[0], 3))
                .setAccY(NumberUtil.scaleToInt(currentImu.getAcc().getData()[1], 3))
                .setAccZ(NumberUtil.scaleToInt(currentImu.getAcc().getData()[2], 3))
                .setImuTime(currentImu.getTimeStamp())
                // gps
                .setLat(NumberUtil.scaleToInt(currentGps.getLatitude(), 6))
                .setLng(NumberUtil.scaleToInt(currentGps.getLongitude(), 6))
                .setGpsTime(currentGps.getTimeStamp())
                //light & proximity
                .setProximityTime(firstProximityTime)
                .setLightTime(firstLightTime).build();

        // Writes version 2 with the driver's id and phone, the journey id and WsgSecInfo.t();
        // driverInfo must be non-null.
        CCGPSIMU.CC_GPSIMU_DATA gpsimuData = CCGPSIMU.CC_GPSIMU_DATA.newBuilder()
                .setBaseData(baseData)
                .setDriverId(driverInfo.getDriverId())
                .setPhone(driverInfo.getPhone())
                .setJourneyId(journeyId)
                .setSecInfo(WsgSecInfo.t())
                .setVersion(2)
                .addAllGpsData(gpsQueue)
                .addAllImuData(imuQueue)
                .addAllLightData(lightQueue)
                .addAllProximityData(proximityQueue)
                .build();
        byte[] rawData = gpsimuData.toByteArray();

        if (needZipAndSave) rawData = compressAndSave(rawData);

        return rawData;
    }

    @NonNull
    public final byte[] compressAndSave(byte[] rawData) {
        return Utils.compressZip(rawData, "GpsImuData.txt");
    }

    /**
     * Private: instances come only from Builder.build. gps and imu serve as both base and delta
     * reference, and startTime is read from the fix, so both must be non-null.
     */
    private GpsImuData(long period, Location gps, SensorsData imu) {
        this.collectPeriod = period;
        this.lastGps = gps;
        this.lastImu = imu;
        this.currentGps = gps;
        this.currentImu = imu;
        this.startTime = gps.getTimeStamp();
    }

    public static class Builder {
        public Location    gps;
        public SensorsData imu;
        public long period;

        public Builder setGps(Location gps) {
            this.gps = gps;
            return this;
        }

        public Builder setImu(SensorsData imu) {
            this.imu = imu;
            return this;
        }

        public Builder setPeriod(long period) {
            this.period = period;
            return this;
        }

        /**
         * IMU is added before GPS. lastImu and lastGps already point at these same samples, so
         * both first entries encode zero differences and zero time gaps.
         */
        public GpsImuData build() {
            GpsImuData data = new GpsImuData(period, gps, imu);
            data.addImuData(imu);
            data.addGpsData(gps);
            return data;
        }
    }
}
