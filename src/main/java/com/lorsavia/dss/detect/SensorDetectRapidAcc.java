/*
 * GPS rules applied to a snapshot of the ring buffer, read from oldest to newest starting at
 * dataIndex. detectRapidAcc flags rapid acceleration from changes in speed between frames.
 * classifyGpsReason confirms or cancels a model result by recent speeds and gives a reason code.
 * Both return early when gpsSelfCheck fails.
 */
package com.lorsavia.dss.detect;

import com.lorsavia.dss.bean.SensorDetectGps;
import com.lorsavia.dss.bean.SensorDetectGpsCache;
import com.lorsavia.dss.bean.TwoTuple;
import com.lorsavia.dss.constant.SensorDetectTypes;

/**
 * describe：RapidAcc 相关的类
 */
class SensorDetectRapidAcc {

    public SensorDetectRapidAcc() {}

    /**
     * 根据GPS数据检测是否发生急加速
     *
     * @param gpsInput            gps 缓存
     * @param imuStartTimestamp   需要检测的时间戳，单位是毫秒
     * @return 检测到急加速返回 SensorDetectTypeAcc，否则返回 SensorDetectTypeNone
     */
    public static int detectRapidAcc(SensorDetectGpsCache gpsInput, long imuStartTimestamp) {

        // Any self-check failure makes the result None.
        int status = gpsSelfCheck(gpsInput);
        if (status != 0) {
            return SensorDetectTypes.SensorDetectTypeNone;
        }

        int switchFreq         = 0;

        // dataIndex is the oldest slot, and the loop walks the other slots in time order.
        SensorDetectGps oldGps = gpsInput.cacheGps[gpsInput.dataIndex]; // circular buf

        /* count frames whose acceleration is at least 10 km/h/s; at least 2 frames mean rapid acc */
        for (int i = 1; i < SensorDetectTypes.SENSOR_DETECT_CACHE_GPS_NUM; i++) {
            SensorDetectGps newGps = gpsInput.cacheGps[(gpsInput.dataIndex + i) %
                SensorDetectTypes.SENSOR_DETECT_CACHE_GPS_NUM];
            long ts        = newGps.timestamp;// milliseconds
            long deltaTime = ts - oldGps.timestamp;

            if (deltaTime > 0 && deltaTime < 2000) {              // interval between two frames within (0, 2s)
                if (ts - imuStartTimestamp > -4000) {              // gps no earlier than 4 sec before imu start
                    // Example: speed going from 10 to 13 over 1000 ms gives a = 3 and b = 10.8,
                    // which counts.
                    double a = (newGps.speed - oldGps.speed) / deltaTime * 1000;  // m/s2
                    double b = a * 3.6;                            // km/h/s

                    if (b >= 10) {             // [ 10, +inf)
                        switchFreq++;
                    }
                }
            }

            oldGps = newGps;
        }

        // At least two qualifying steps are needed for Acc.
        if (switchFreq >= 2) {
            return SensorDetectTypes.SensorDetectTypeAcc;
        } else {
            return SensorDetectTypes.SensorDetectTypeNone;
        }

    }

    /**
     * 根据gps数据确认检测结果，并给出原因
     */
    public static TwoTuple<Integer, Integer> classifyGpsReason(
        SensorDetectGpsCache gpsInput,
        long imuStartTimeStamp,
        int detectRet) {
        int status = gpsSelfCheck(gpsInput);
        if (status != 0) {
            // When the buffer fails the self-check, the result is kept and the reason is 0.
            return new TwoTuple<>(detectRet, 0);
        }

        int ts_count = 0;
        int speedFreq = 0;
        for (int i = 0; i < SensorDetectTypes.SENSOR_DETECT_CACHE_GPS_NUM; i++) {
            SensorDetectGps gps =
                gpsInput.cacheGps[(gpsInput.dataIndex + i) % SensorDetectTypes.SENSOR_DETECT_CACHE_GPS_NUM];

            // Frames from 4 s before the IMU start onward are counted, and a frame is fast when
            // speed * 3.6 >= 5.
            if ((gps.timestamp - imuStartTimeStamp) > -4000) {
                ts_count++;
                if ((gps.speed * 3.6) >= 5.0) {
                    speedFreq++;
                }
            }
        }

        // 如果不超过3帧，那么从gps的角度来说没有什么比较充足的信息
        int retNone = -1;
        // With 3 or fewer recent frames, the result is kept with reason 1.
        if (ts_count <= 3) {
            retNone = 1;
            return new TwoTuple<>(detectRet, retNone);
        }

        // 如果存在一帧gps的速度不低于5.0，那么返回这个检测结果
        retNone = 2;
        if (speedFreq > 0) {
            return new TwoTuple<>(detectRet, retNone);
        }
        // 否则，检测结果为无风险
        retNone = 3;

        return new TwoTuple<>(SensorDetectTypes.SensorDetectTypeNone, retNone);
    }

    public static int gpsSelfCheck(SensorDetectGpsCache gpsInput) {
        // Returns 1 if any slot has timestamp 0, 2 if the timestamps span more than NUM * 1500 ms
        // (15000 ms for 10 slots), and 0 otherwise. Every slot is read, so each one must hold an
        // object.
        long ts_min = 1000000000000000L;
        long ts_max = 0;
        for (int i = 0; i < SensorDetectTypes.SENSOR_DETECT_CACHE_GPS_NUM; i++) {
            long ts = gpsInput.cacheGps[i].timestamp;
            if (ts == 0) {
                return 1;
            } else {
                if (ts > ts_max) {
                    ts_max = ts;
                }
                if (ts < ts_min) {
                    ts_min = ts;
                }
            }
        }

        if (ts_max - ts_min > SensorDetectTypes.SENSOR_DETECT_CACHE_GPS_NUM * 1000 * 1.5) {
            return 2;
        }
        return 0;
    }
}
