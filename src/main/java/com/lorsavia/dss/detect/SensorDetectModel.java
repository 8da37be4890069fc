/*
 * Rate-limits incoming motion frames and GPS fixes, then sends each accepted motion frame through
 * the filter, the prerule state machine, feature extraction and the xgboost model. When the
 * prerule fires, the prediction may be revised against a snapshot of the GPS ring buffer, and the
 * result goes to the callback with a JSON-formatted report. GPS writes and snapshots lock on
 * gpsCache, while onMotion locks the model itself, so addGps can be called from another thread.
 * The report is built from the prerule's motion list, which holds the segment that just fired.
 */
package com.lorsavia.dss.detect;

import com.lorsavia.dss.Callback;
import com.lorsavia.dss.bean.SensorDetectConfig;
import com.lorsavia.dss.bean.SensorDetectGps;
import com.lorsavia.dss.bean.SensorDetectGpsCache;
import com.lorsavia.dss.bean.SensorDetectMotion;
import com.lorsavia.dss.bean.TwoTuple;
import com.lorsavia.dss.constant.SensorDetectTypes;

import java.util.Locale;

/**
 * 风险检测模型
 */
public class SensorDetectModel {
    public String deviceType;
    public String modelVersion;
    public int    logType;
    public String version;

    public SensorDetectFilter filter;
    public SensorDetectPrerule prerule;
    public SensorDetectXgboost xgboost;

    public long lastMotionTimestamp;
    /**
     * onMotion drops frames closer than this to the last accepted one.
     */
    private static final long SENSOR_DETECT_MIN_MOTION_INTERVAL = 95;  //  两帧运动数据的最小时间间隔（单位：毫秒）

    public final SensorDetectGpsCache gpsCache; //  保存GPS数据的缓存区
    private static final long SENSOR_DETECT_MIN_GPS_INTERVAL = 1000;  //  两帧GPS数据的最小时间间隔（单位：毫秒）
    /**
     * Reset to 0 each time addGps stores a fix.
     */
    public long gpsTick = 0;  //  加入GPS数据后清零的计数
    /**
     * Starts at 0, so a first fix whose timestamp is between 0 and 999 is dropped.
     */
    public long lastGpsTimestamp;


    public Callback callback;

    /**
     * config must be non-null. Null string fields become "Unknown", so the report never prints
     * null for them.
     */
    public SensorDetectModel(SensorDetectConfig config, Callback callback){
        if (config.deviceType != null)
            this.deviceType = config.deviceType;
        else
            this.deviceType = "Unknown";

        if (config.modelVersion != null)
            this.modelVersion = config.modelVersion;
        else
            this.modelVersion = "Unknown";

        this.logType = config.logType;

        if (config.version != null)
            this.version = config.version;
        else
            this.version = "Unknown";

        this.filter = new SensorDetectFilter();
        this.prerule = new SensorDetectPrerule(config.preruleParam);
        this.xgboost = new SensorDetectXgboost(config);
        this.lastMotionTimestamp = 0;
        this.gpsCache = new SensorDetectGpsCache();

        this.callback = callback;
    }

    /**
     * @Description 加入一帧GPS数据，每两次数据加入的时间间隔在1秒以上
     * @param gps  一份GPS数据
     * @return 返回0
     */
    public int addGps(SensorDetectGps gps) {
        // Holding this lock keeps the slot write and the index advance together, so
        // snapshotGpsCache never sees one without the other.
        synchronized (gpsCache) {
            int cacheNum = SensorDetectTypes.SENSOR_DETECT_CACHE_GPS_NUM;

            long gpsTimestamp = gps.timestamp;
            long delt = gpsTimestamp - lastGpsTimestamp;
            // Example: a last fix at 5000 and a new one at 5600 give delt 600, so the new fix is
            // dropped; a new fix at 6000 is stored. A negative delt is accepted and becomes the
            // new reference.
            if (delt < SENSOR_DETECT_MIN_GPS_INTERVAL && delt >= 0) {
                return 0;
            }

            // dataIndex is the next slot to write. Once the ring is full, the oldest fix is
            // overwritten.
            gpsCache.cacheGps[gpsCache.dataIndex] = gps;
            gpsCache.dataIndex = (gpsCache.dataIndex + 1) % cacheNum;
            this.gpsTick = 0;
            this.lastGpsTimestamp = gpsTimestamp;
            return 0;
        }
    }

    /**
     * @Description 输入一份运动数据
     * @param motion  一份运动数据
     * @return 宣判返回1，可以继续输入返回0，与上一帧间隔不足时返回-1
     */
    public synchronized int onMotion(SensorDetectMotion motion) {
        long delt = motion.timestamp - lastMotionTimestamp;
        // Example: last 1000, new 1080 gives -1 and keeps 1000; new 1100 is passed to detect. A
        // backward timestamp becomes the reference but still returns -1.
        if (delt >= SENSOR_DETECT_MIN_MOTION_INTERVAL) {
            lastMotionTimestamp = motion.timestamp;
            return detect(motion);
        } else if (delt < 0) {
            lastMotionTimestamp = motion.timestamp;
        }
        return -1;
    }

    /**
     * @Description 使用一份运动数据判断事故是否发生，运行在 onMotion() 内部
     * @param motion  一份运动数据
     * @return 宣判返回1，可以继续输入返回0
     */
    public int detect(SensorDetectMotion motion) {
        int pred_type;
        //  运动数据处理
        motion = filter.filter(motion);
        // Returns 0 on every frame until the prerule reports a completed segment that passed its
        // checks.
        if (!prerule.feedMotion(motion)) {
            return 0;
        }

        SensorDetectFeature feature = new SensorDetectFeature(prerule.getMotionList());
        double[] x = feature.computeFeatures(xgboost);

        //   模型预测
        pred_type = xgboost.predict(x);

        // A single snapshot lets both GPS checks read the same cache even if addGps runs
        // meanwhile.
        SensorDetectGpsCache gpsCache = snapshotGpsCache();
        // None and Acc predictions are rechecked by the GPS rule, anchored at the segment's first
        // motion timestamp.
        if (pred_type == SensorDetectTypes.SensorDetectTypeNone || pred_type == SensorDetectTypes.SensorDetectTypeAcc) {
            pred_type = SensorDetectRapidAcc.detectRapidAcc(gpsCache, prerule.getMotionList().motions[0].timestamp);
        }


        int classify_type = -1;
        if (pred_type == SensorDetectTypes.SensorDetectTypeNone || pred_type == SensorDetectTypes.SensorDetectTypeAcc) {
            classify_type = -1;
        } else {
            // Returns a possibly revised type together with the reason code that is reported as
            // gps_reason.
            TwoTuple<Integer, Integer> twoTuple = SensorDetectRapidAcc.classifyGpsReason(gpsCache, prerule.getMotionList().motions[0].timestamp, pred_type);
            pred_type = twoTuple.first;
            classify_type = twoTuple.second;
        }

        // Acc is reported as type 5.
        if (pred_type == SensorDetectTypes.SensorDetectTypeAcc) {
            pred_type = 5;
        }

        String report = appendReport(new StringBuilder(), pred_type, classify_type);
        if (this.callback != null) {
            this.callback.a(pred_type, report);
        }

        // Returns 1 whenever the prerule fired, whatever the type and whether or not a callback is
        // set.
        return 1;
    }
    
    /**
     * @Description 输出GPS缓存区用于规则判别急加速，运行在 detect() 内部
     * @return GPS缓存区
     */
    public SensorDetectGpsCache snapshotGpsCache() {
        // Copies the slot references under the lock; the fix objects themselves are shared, not
        // cloned.
        synchronized(gpsCache) {
            SensorDetectGpsCache snapshot = new SensorDetectGpsCache();
            for (int i = 0; i < SensorDetectTypes.SENSOR_DETECT_CACHE_GPS_NUM; ++i) {
                snapshot.cacheGps[i] = gpsCache.cacheGps[i];
            }
            snapshot.dataIndex = gpsCache.dataIndex;
            return snapshot;
        }
    }

    /**
     * @Description 写入待回传的数据以及判别结果
     * @return 写入了待回传的数据以及判别结果的字符串
     */
    public String appendReport(StringBuilder stringBuilder, int preType, int classifyType) {
        // start_t and end_t stay -1 for an empty list.
        int cnt = this.prerule.getMotionList().length;
        long start_t = -1, end_t = -1;
        if (cnt >= 1) {
            start_t = this.prerule.getMotionList().motions[0].timestamp;
            end_t = this.prerule.getMotionList().motions[this.prerule.getMotionList().length - 1].timestamp;
        }

        // Holds the largest SensorDetectTools.norm of any frame's linAcc, starting from 0.
        double maxAcc = 0;
        double tmp;
        for (int i = 0; i < this.prerule.getMotionList().length; ++i) {
            tmp = SensorDetectTools.norm(this.prerule.getMotionList().motions[i].linAcc.toArray(), 2);
            if (tmp >= maxAcc) maxAcc = tmp;
        }

        //  风险类型
        stringBuilder.append(String.format("{\"risk_type\":%d,", preType));
        //  回传数据所属的手机型号
        stringBuilder.append(String.format("\"device\":\"%s\",", this.deviceType));
        //  数据开始时间戳（第一份数据）
        stringBuilder.append(String.format("\"start_t\":%s,", start_t));
        //  数据结束时间戳（最后一份数据）
        stringBuilder.append(String.format("\"end_t\":%s,", end_t));
        //  数据最大加速度
        stringBuilder.append(String.format(Locale.US, "\"max_acc\":%.6f,", maxAcc));
        //  gps-reason（-1 : no gps check, 0 : gps cache unusable, 1 : too few recent gps frames, 2 : some gps speed not below target, 3 : all gps speeds below target）
        stringBuilder.append(String.format("\"gps_reason\":\"%s\",", classifyType));
        // Opens the nested object that the final append closes with "}}".
        stringBuilder.append("\"sensors\":{");
        //  模型版本号（6）
        stringBuilder.append(String.format("\"treeVer\":%d,", 6));
        //  配置中的 modelVersion
        stringBuilder.append(String.format("\"version\":\"%s\",", this.modelVersion));
        //  配置中的 version
        stringBuilder.append(String.format("\"model_version\":\"%s\",", this.version));
        stringBuilder.append("\"data\":[");

        for (int i = 0; i < this.prerule.getMotionList().length; ++i) {
            SensorDetectMotion motion = this.prerule.getMotionList().motions[i];
            // Locale.US keeps '.' as the decimal separator whatever the default locale is, so the
            // numbers stay parseable.
            stringBuilder.append(String.format(Locale.US, "{\"acc\":{\"d\":[%.6f, %.6f, %.6f],\"t\":%s},", motion.acc.x, motion.acc.y, motion.acc.z, motion.timestamp));
            stringBuilder.append(String.format(Locale.US, "\"grav\":{\"d\":[%.6f, %.6f, %.6f],\"t\":%s},", motion.grav.x, motion.grav.y, motion.grav.z, motion.timestamp));
            stringBuilder.append(String.format(Locale.US, "\"linAcc\":{\"d\":[%.6f, %.6f, %.6f],\"t\":%s},", motion.linAcc.x, motion.linAcc.y, motion.linAcc.z, motion.timestamp));
            stringBuilder.append(String.format(Locale.US, "\"gyro\":{\"d\":[%.6f, %.6f, %.6f],\"t\":%s}", motion.linGyro.x, motion.linGyro.y, motion.linGyro.z, motion.timestamp));
            stringBuilder.append("}");  //  加}
            // A comma goes only between frame objects, never after the last.
            if (i < this.prerule.getMotionList().length - 1) {
                stringBuilder.append(",");
            }
        }
        //  先验模型版本号（5）
        stringBuilder.append(String.format("],\"priorVersion\":%d}}", 5));

        return stringBuilder.toString();
    }
}
