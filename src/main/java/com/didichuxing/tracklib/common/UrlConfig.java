/*
 * Holds the remote API method names as string constants; members of an interface are implicitly
 * public, static and final, so any class can read them as UrlConfig.NAME. The names use a few
 * different dotted prefixes, so each one must be used exactly as written; the value of
 * API_GPS_UPLOAD is spelled differently from the heartbeat name in API_GPS_WITH_IMU_UPLOAD.
 */
package com.didichuxing.tracklib.common;

public interface UrlConfig {

    /**
     * 开始行程
     */
    String API_JOURNEY_START = "pf.dss.startJourney";
    /**
     * 结束行程
     */
    String API_JOURNEY_STOP = "pf.dss.endJourney";
    /**
     * GPS上传
     */
    String API_GPS_UPLOAD = "pf.dss.heatbeat";
    /**
     * GPS与IMU数据上传
     */
    String API_GPS_WITH_IMU_UPLOAD = "pf.dss.heartbeatWithIMU";
    /**
     * 传感器信息上传
     */
    String API_SENSOR_UPLOAD = "pf.dss.reportSuddenInfo";
    /**
     * 司机信息上传
     */
    String API_REPORT_DRIVER_INFO = "pf.dss.reportDriverInfo";
    /**
     * 开始分心检测
     */
    String API_START_DISTRACTION = "pf.dss.startDistraction";
    /**
     * 结束分心检测
     */
    String API_END_DISTRACTION = "pf.dss.endDistraction";
    /**
     * 分心行为免检检测
     */
    String API_DISTRACTION_EXEMPT = "pf.dss.distractionExempt";
    /**
     * 结构化数据上报
     */
    String API_REPORT_SERIES_RISK_BEHAVIOR = "pf.dss.reportDrivingRisk";
    /**
     * 事故请求
     */
    String API_REPORT_COLLISION = "pf.dss.reportCollision";
    /**
     * 上传风险信息
     */
    String API_UPLOAD_RISK_INFO = "pf.dss.uploadRiskInfo";

    /**
     * KOP 获取当前时间
     */
    String API_KOP_TIME = "kop.time";

    /**
     * 获取规则信息
     */
    String API_GET_RULE_INFO = "pf.dss.getRuleInfo";

    /**
     * 上报风险驾驶行为
     */
    String API_REPORT_RISK_BEHAVIOR = "pf.dss.reportRiskBehavior";

    /**
     * 获取提醒数据
     */
    String API_GET_JOLT_DATA = "dss.xuanwu.b.getDrivingWarnDataByLocation";

    /**
     * 上报颠簸事件
     */
    String API_REPORT_JOLT = "dss.xuanwu.b.reportBumpAlert";

    /**
     * The two ride-safety names below carry no description and use their own prefix, unlike most
     * of the names above.
     */
    String API_SAFE_RIDE_CALL = "lj.dss.d.rideSafeCall";

    String API_SAFE_RIDE_POINTS = "lj.dss.d.rideSafePoints";

}
