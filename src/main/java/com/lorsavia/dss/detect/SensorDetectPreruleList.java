/*
 * Buffer of motion frames with fixed capacity. Only the first length entries of motions are valid.
 */
package com.lorsavia.dss.detect;

import com.lorsavia.dss.bean.SensorDetectMotion;
import com.lorsavia.dss.constant.SensorDetectTypes;

/**
 * 临时存储区
 */
public class SensorDetectPreruleList {

    public int length = 0;
    public SensorDetectMotion[] motions;

    public SensorDetectPreruleList(){
        this.length = 0;
        this.motions = new SensorDetectMotion[SensorDetectTypes.SENSOR_DETECT_PRERULE_MAX_MOTION_NUM];
    }
}
