/*
 * Reads feature switches and numeric thresholds from the Apollo toggle "tracks_biz_config_android"
 * into a plain object whose fields start at built-in defaults. fromApollo fills a fresh instance
 * from the toggle's experiment, one key per field, and returns an all-default instance when the
 * toggle is missing, not allowed or has no experiment. Integer switches are read raw, and the
 * boolean accessors compare them with BIZ_SWITCH_ENABLE. checkTimestampEnabled reads only the
 * timestamp-check switch, straight from Apollo, without building an instance.
 */
package com.didichuxing.tracklib.model;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.lorsavia.wanxiang.jolt.constant.BicycleBumpContant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 业务功能类相关的Apollo配置
 */
public class ApolloBizConfig {

    /**
     * The "on" value for every integer switch: each is* accessor and checkTimestampEnabled test
     * for equality with 1, so any other value, such as 0, 2 or -1, reads as off.
     */
    public static final int BIZ_SWITCH_ENABLE = 1;

    /***
     * 时间戳修复开关，如果为1，进行修复
     */
    public static final String CONFIG_SAME_LOCATION_TIMESTAMP_MODIFY = "tracks_same_location_timestamp_modify_android";
    /**
     * 时间戳请求检验
     */
    public static final String CONFIG_TIMESTAMP_CHECK = "tracks_timestamp_check";
    /**
     * 行程开始上传
     */
    public static final String JOURNEY_UPLOAD_START = "journey_start";
    /**
     * 行程结束上传
     */
    public static final String JOURNEY_UPLOAD_END = "journey_end";

    /**
     * Each key constant from here to ENABLE_CAR_ROAD_WARN is a parameter name that fromApollo
     * looks up in the experiment, paired with the field of the same meaning below.
     */
    public static final String RISK_INFO_UPLOAD = "risk_info_upload";

    public static final String DISTRACTION_GPS_INTERVAL = "distraction_gps_interval";

    public static final String DISTRACTION_GPS_COUNT = "distraction_gps_count";

    public static final String DISTRACTION_GPS_ACCURACY = "distraction_gps_accuracy";

    public static final String DISTRACTION_REPORT_MAX_INTERVAL = "distraction_report_max_interval";

    public static final String BIZ_FILTER = "biz_filter";

    public static final String JOLT_ALERT_BREAK_TIME = "jolt_alert_break_time";

    public static final String JOLT_ALERT_BREAK_DISTANCE = "jolt_alert_break_distance";

    public static final String JOLT_APPROACH_DISTANCE = "jolt_approach_distance";

    public static final String JOLT_ALERT_BREAK_TIME_CAR = "jolt_alert_time_car";

    public static final String JOLT_ALERT_BREAK_DISTANCE_CAR = "jolt_alert_distance_car";

    public static final String ENABLE_BIKE_ROAD_WARN = "enable_bike_road_warn";

    public static final String ENABLE_CAR_ROAD_WARN = "enable_car_road_warn";

    /**
     * Field initializers are the values a caller sees when fromApollo returns a default instance
     * without reading any experiment.
     */
    public int sameLocationTimestampModify = 0;

    public int timestampCheck = 0;

    public int journeyStart = 0;

    public int journeyEnd = 0;

    public int riskInfoUpload = 0;

    public int distractionGpsInterval = 5;

    public int distractionGpsCount = 180;

    public int distractionGpsAccuracy = 30;

    public int distractionReportMaxInterval = 0;
    /**
     * 业务过滤
     */
    public List<Integer> bizFilter = new ArrayList<>();

    /**
     * When read from Apollo, the fallback passed is this constant divided by 1000, and the result
     * is multiplied by 1000 before it is stored.
     */
    public long bumpAlertBreakTime = BicycleBumpContant.bumpAlertBreakTime;

    public double bumpAlertBreakDistance = BicycleBumpContant.bumpAlertDistance;

    public double approachDistance = BicycleBumpContant.approachDistance;

    public long bumpAlertBreakTimeCar = BicycleBumpContant.bumpAlertBreakTime;

    public double bumpAlertDistanceCar = BicycleBumpContant.bumpAlertDistance;

    public int enableBikeRoadWarn = 1;

    public int enableCarRoadWarn = 0;

    /**
     * @return 返回apollo中时间戳检验配置是否开启
     */
    public static boolean checkTimestampEnabled() {
        // Stays false unless the toggle exists, is allowed, has an experiment and its parameter
        // equals 1; any exception thrown while asking Apollo is printed and also gives false.
        boolean result = false;
        try {
            IToggle apollo = Apollo.getToggle("tracks_biz_config_android");
            if (apollo != null && apollo.allow()) {
                IExperiment experiment = apollo.getExperiment();
                if (experiment != null) {
                    result = experiment.getParam(CONFIG_TIMESTAMP_CHECK,
                            0) == BIZ_SWITCH_ENABLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each getParam call passes its own fallback, which is used when the experiment lacks that
     * key; unlike checkTimestampEnabled, exceptions from Apollo outside the biz_filter parsing are
     * not caught here.
     */
    public static ApolloBizConfig fromApollo() {
        IToggle apollo =
                Apollo.getToggle("tracks_biz_config_android");
        if (apollo != null && apollo.allow()) {
            IExperiment experiment = apollo.getExperiment();
            if (experiment != null) {
                // A new instance is filled so bizFilter starts empty and only the experiment's
                // entries are added to it.
                ApolloBizConfig config = new ApolloBizConfig();
                config.sameLocationTimestampModify = experiment.getParam(CONFIG_SAME_LOCATION_TIMESTAMP_MODIFY, 0).intValue();
                config.timestampCheck = experiment.getParam(CONFIG_TIMESTAMP_CHECK, 0).intValue();
                config.journeyStart = experiment.getParam(JOURNEY_UPLOAD_START, 0).intValue();
                config.journeyEnd = experiment.getParam(JOURNEY_UPLOAD_END, 0).intValue();
                config.riskInfoUpload = experiment.getParam(RISK_INFO_UPLOAD, 0).intValue();
                // This value is scaled here: an Apollo value of 5 is stored as 5000.
                config.distractionGpsInterval = experiment.getParam(DISTRACTION_GPS_INTERVAL, 5).intValue() * 1000;
                config.distractionGpsCount = experiment.getParam(DISTRACTION_GPS_COUNT, 180).intValue();
                // Apollo holds this value in units of 1000, so an experiment value of 2 is stored
                // as 2000; the fallback uses integer division, so any remainder below 1000 in the
                // constant is dropped on this path.
                config.bumpAlertBreakTime = experiment.getParam(JOLT_ALERT_BREAK_TIME, BicycleBumpContant.bumpAlertBreakTime / 1000L).longValue() * 1000L;
                config.bumpAlertBreakDistance = experiment.getParam(JOLT_ALERT_BREAK_DISTANCE, BicycleBumpContant.bumpAlertDistance).doubleValue();
                config.approachDistance = experiment.getParam(JOLT_APPROACH_DISTANCE, BicycleBumpContant.approachDistance).doubleValue();
                config.bumpAlertBreakTimeCar = experiment.getParam(JOLT_ALERT_BREAK_TIME_CAR, BicycleBumpContant.bumpAlertBreakTime / 1000L).longValue() * 1000L;
                config.bumpAlertDistanceCar = experiment.getParam(JOLT_ALERT_BREAK_DISTANCE_CAR, BicycleBumpContant.bumpAlertDistance).doubleValue();

                config.distractionGpsAccuracy = experiment.getParam(DISTRACTION_GPS_ACCURACY, 30).intValue();
                config.distractionReportMaxInterval = experiment.getParam(DISTRACTION_REPORT_MAX_INTERVAL, 0).intValue();

                config.enableBikeRoadWarn = experiment.getParam(ENABLE_BIKE_ROAD_WARN, 1).intValue();
                config.enableCarRoadWarn = experiment.getParam(ENABLE_CAR_ROAD_WARN, 1).intValue();

                // biz_filter arrives as JSON array text; when the key is absent, "[]" yields an
                // empty filter.
                String biz_filter = experiment.getParam(BIZ_FILTER, "[]");
                try {
                    // If parsing stops part way, for example "[1,2,\"x\"]" fails on the third
                    // entry, the list keeps 1 and 2, the error is printed and the config is still
                    // returned.
                    JSONArray array = new JSONArray(biz_filter);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            config.bizFilter.add(array.getInt(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return config;
            }
        }
        // Reached when Apollo gives no usable experiment, so every field keeps its initializer
        // default.
        return new ApolloBizConfig();
    }

    /**
     * @return 返回时间戳请求检验是否开启
     */
    public boolean isTimestampCheck() {
        return timestampCheck == BIZ_SWITCH_ENABLE;
    }


    /**
     * The int is boxed to Integer for the list lookup; with an empty filter every biz type gives
     * false.
     */
    public boolean containsBiz(int bizType) {
        return bizFilter.contains(bizType);
    }

    public int getDistractionGpsAccuracy() {
        return distractionGpsAccuracy;
    }

    public int getDistractionGpsCount() {
        return distractionGpsCount;
    }

    public int getDistractionGpsInterval() {
        return distractionGpsInterval;
    }

    public int getDistractionReportMaxInterval() {
        return distractionReportMaxInterval;
    }


    /**
     * Only the exact value 1 enables the warning; the field default of 1 makes bike warnings on
     * for a default instance.
     */
    public boolean isEnableBikeRoadWarn() {
        return enableBikeRoadWarn == BIZ_SWITCH_ENABLE;
    }

    /**
     * A default instance has this switch at 0, so car warnings are off until an experiment sets 1.
     */
    public boolean isEnableCarRoadWarn() {
        return enableCarRoadWarn == BIZ_SWITCH_ENABLE;
    }

    public double getBumpAlertBreakDistance() {
        return bumpAlertBreakDistance;
    }

    public double getBumpAlertDistanceCar() {
        return bumpAlertDistanceCar;
    }



    public long getBumpAlertBreakTime() {
        return bumpAlertBreakTime;
    }

    public long getBumpAlertBreakTimeCar() {
        return bumpAlertBreakTimeCar;
    }

    public double getApproachDistance() {
        return approachDistance;
    }


    public boolean isJourneyEnd() {
        return journeyEnd == BIZ_SWITCH_ENABLE;
    }

    public boolean isJourneyStart() {
        return journeyStart == BIZ_SWITCH_ENABLE;
    }


    public boolean isSameLocationTimestampModify() {
        return sameLocationTimestampModify == BIZ_SWITCH_ENABLE;
    }

    public boolean isRiskInfoUpload() {
        return riskInfoUpload == BIZ_SWITCH_ENABLE;
    }

}
