/*
 * Sizing and timing constants for sensor detection, mostly derived from a rate of 10 motion
 * samples and 1 GPS reading per second. From that rate follow a 100 ms motion interval, 20-sample
 * gravity and gyro windows (2 s), at most 60 and at least 20 stored motion samples (6 s and 2 s),
 * ten cached GPS readings and a 1000 ms GPS interval. The result codes are None 0, Dec 1, Acc 2,
 * Swerve 3 and LaneChanging 4. Dec, Acc and LaneChanging reuse SENSOR_DETECT_PER_SEC_GPS_NUM,
 * SENSOR_DETECT_PRERULE_SILENT_SEC and SENSOR_DETECT_XGBOOST_CLASS_NUM, so changing one of those
 * rates or the class count also renumbers results. Fields refer only to ones declared above them,
 * since static initializers run in text order.
 */
package com.lorsavia.dss.constant;

/**
 * 传感器检测中的一些常量，typedef
 */
public class SensorDetectTypes
{

    /* ===================== 数据采集控制参数 ======================= */
    //每秒钟接收多少条传感器数据
    public static final Integer SENSOR_DETECT_PER_SEC_MOTION_NUM = Integer.valueOf(10);

    //两次采集数据之间的时间间隔 ms
    public static final Integer SENSOR_DETECT_MOTION_INTERVAL = 1000 / SENSOR_DETECT_PER_SEC_MOTION_NUM.intValue();

    //传感器检测特征最大个数，要比实际特征个数多
    public static final Integer SENSOR_DETECT_FEATURE_MAX_NUM = Integer.valueOf(200);

    //传感器检测特征中字符串(特征名)最大长度
    public static final Integer SENSOR_DETECT_FEATURE_MAX_NAME_LEN = Integer.valueOf(128) ;

    //这个要跟xgboost模型严格保持一致
    public static final Integer SENSOR_DETECT_XGBOOST_CLASS_NUM = Integer.valueOf(4);

    //xgboost模型每一类的评分器个数，这是为了内存占用固定
    public static final Integer SENSOR_DETECT_XGBOOST_MAX_TREE_NUM = SENSOR_DETECT_FEATURE_MAX_NUM;

    //xgboost模型每一颗评分树的节点个数，这是为了内存占用固定
    public static final Integer SENSOR_DETECT_XGBOOST_MAX_NODE_NUM = Integer.valueOf(256);

    //用SENSOR_DETECT_FILTER_VALID_GRAV_SEC秒内的数据,计算gravity是否存在较大扰动;该数要和SENSOR_DETECT_FILTER_VALID_GRAV_NUM一致
    public static final Integer SENSOR_DETECT_FILTER_VALID_GRAV_SEC = Integer.valueOf(2);

    //用SENSOR_DETECT_FILTER_VALID_GYRO_SEC秒内的数据,计算gyro是否存在较大扰动;该数要和SENSOR_DETECT_FILTER_VALID_GYRO_NUM一致
    public static final Integer SENSOR_DETECT_FILTER_VALID_GYRO_SEC = SENSOR_DETECT_FILTER_VALID_GRAV_SEC;

    //传感器检测规则对象内存最大占用对应真实环境的时间,用于过滤掉对应时间段外的数据
    public static final Integer SENSOR_DETECT_PRERULE_MAX_LIST_SEC = Integer.valueOf(6);

    //传感器检测规则对象内存最小占用对应真实环境的时间,每次传感器检测模块超过这个时间后,会从规则对象内删除过期数据
    public static final Integer SENSOR_DETECT_PRERULE_SILENT_SEC = SENSOR_DETECT_FILTER_VALID_GYRO_SEC;

    //传感器检测规则对象中压缩数据存储的对应的秒数,记录的是这一段时间传感器数据的平均情况
    public static final Integer SENSOR_DETECT_PRERULE_PRE_DATA_SEC = Integer.valueOf(1);

    //每秒钟获取GPS数据的条数
    public static final Integer SENSOR_DETECT_PER_SEC_GPS_NUM = SENSOR_DETECT_PRERULE_PRE_DATA_SEC;

    /** 过滤器对应的grav队列保留的数据条数 */
    public static final Integer SENSOR_DETECT_FILTER_VALID_GRAV_NUM = Integer.valueOf((SENSOR_DETECT_PRERULE_SILENT_SEC.intValue() * SENSOR_DETECT_PER_SEC_MOTION_NUM.intValue()));

    /** 过滤器对应的gyro队列保留的数据条数 */
    public static final Integer SENSOR_DETECT_FILTER_VALID_GYRO_NUM = Integer.valueOf((SENSOR_DETECT_PRERULE_SILENT_SEC.intValue() * SENSOR_DETECT_PER_SEC_MOTION_NUM.intValue()));

    /**
     * Motion samples per stored block: 1 GPS reading per second times 10 motion samples per second
     * gives 10. Each block therefore covers one second, matching
     * SENSOR_DETECT_PRERULE_PRE_DATA_SEC; changing either rate changes this count.
     */
    public static final Integer SENSOR_DETECT_PRERULE_PRE_DATA_NUM = Integer.valueOf((SENSOR_DETECT_PER_SEC_GPS_NUM.intValue() * SENSOR_DETECT_PER_SEC_MOTION_NUM.intValue()));

    //传感器检测规则对象内存最多保存多少条加速度计传感器数据
    public static final Integer SENSOR_DETECT_PRERULE_MAX_MOTION_NUM = Integer.valueOf((SENSOR_DETECT_PRERULE_MAX_LIST_SEC.intValue() * SENSOR_DETECT_PER_SEC_MOTION_NUM.intValue()));

    //传感器检测规则对象内存最少保存多少条加速度计传感器数据
    public static final Integer SENSOR_DETECT_PRERULE_SILENT_MOTION_NUM = Integer.valueOf((SENSOR_DETECT_PRERULE_SILENT_SEC.intValue() * SENSOR_DETECT_PER_SEC_MOTION_NUM.intValue()));
    //最多缓存多少条GPS数据 约10秒钟数据
    public static final Integer SENSOR_DETECT_CACHE_GPS_NUM = Integer.valueOf((SENSOR_DETECT_PER_SEC_GPS_NUM.intValue() * 10));
    //两次采集GPS的时间间隔，ms
    public static final Integer SENSOR_DETECT_GPS_INTERVAL = 1000 / SENSOR_DETECT_PER_SEC_GPS_NUM.intValue();
    //传感器检测结果相关常量
    // SensorDetectTypeNone < SensorDetectTypeDec,SensorDetectTypeDec < SensorDetectTypeAcc, SensorDetectTypeAcc < SensorDetectTypeLaneChanging
    public static final Integer SensorDetectTypeNone = Integer.valueOf(0);
    //急减速
    public static final Integer SensorDetectTypeDec = SENSOR_DETECT_PER_SEC_GPS_NUM;
    //急加速
    public static final Integer SensorDetectTypeAcc = SENSOR_DETECT_PRERULE_SILENT_SEC;
    //sharp swerve detected
    public static final Integer SensorDetectTypeSwerve = Integer.valueOf(3);
    //lane changing
    public static final Integer SensorDetectTypeLaneChanging = SENSOR_DETECT_XGBOOST_CLASS_NUM;


}
