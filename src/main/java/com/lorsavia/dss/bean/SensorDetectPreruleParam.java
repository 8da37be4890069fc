package com.lorsavia.dss.bean;

import org.json.JSONObject;

/**
 * 预规则的阈值 (the "preruleParam" object of the detect config)
 */
public class SensorDetectPreruleParam {
    /** acc (m/s²) at or above which the rule triggers */
    public double inAcc;
    /** seconds of calm that release the rule */
    public double outSec;
    /** mean acc (m/s²) at or below which the rule is released */
    public double outAcc;
    /** most acc waves allowed in one verdict */
    public double maxAccWaveCrest;
    /** largest |linAcc.z| (m/s²) allowed */
    public double maxLinAccZ;
    /** largest gravity deviation (degrees) allowed */
    public double maxGravAngle;

    public static SensorDetectPreruleParam fromJson(JSONObject json) {
        SensorDetectPreruleParam param = new SensorDetectPreruleParam();
        param.inAcc = json.optDouble("inAcc");
        param.outSec = json.optDouble("outSec");
        param.outAcc = json.optDouble("outAcc");
        param.maxAccWaveCrest = json.optDouble("maxAccWaveCrest");
        param.maxLinAccZ = json.optDouble("maxLinAccZ");
        param.maxGravAngle = json.optDouble("maxGravAngle");
        return param;
    }
}
