/*
 * Pairs a detection model with the result code it predicted, which is one of the SensorDetectTypes
 * result values.
 */
package com.lorsavia.dss.bean;

import com.lorsavia.dss.detect.SensorDetectModel;

public class SensorDetectResult
{
    public SensorDetectModel model ;
    //SensorDetectTypeDec,SensorDetectTypeAcc | SensorDetectTypeSwerve
    public int predictType;

    public SensorDetectResult( SensorDetectModel model, int predictType)
    {
        this.model = model;
        this.predictType = predictType;
    }
}
