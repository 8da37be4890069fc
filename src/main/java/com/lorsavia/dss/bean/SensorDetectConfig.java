package com.lorsavia.dss.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测模型配置: the config JSON (version, modelVersion, logType, preruleParam) plus what the
 * caller sets (deviceType, modelBytes = the xgboost model, see SensorDetectXgboost).
 */
public class SensorDetectConfig {
    public String deviceType;
    public String modelVersion;
    public int logType;
    public String version;
    public byte[] modelBytes;
    public SensorDetectPreruleParam preruleParam;

    /**
     * Absent strings stay null (the model shows them as "Unknown"); unreadable JSON reads as {}.
     */
    public static SensorDetectConfig readConfig(String json) {
        JSONObject obj;
        try {
            obj = new JSONObject(json == null ? "{}" : json);
        } catch (JSONException e) {
            obj = new JSONObject();
        }
        SensorDetectConfig config = new SensorDetectConfig();
        config.deviceType = obj.optString("deviceType", null);
        config.modelVersion = obj.optString("modelVersion", null);
        config.version = obj.optString("version", null);
        config.logType = obj.optInt("logType");
        JSONObject prerule = obj.optJSONObject("preruleParam");
        config.preruleParam = SensorDetectPreruleParam.fromJson(prerule == null ? new JSONObject() : prerule);
        return config;
    }
}
