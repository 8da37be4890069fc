/*
 * One motion sample: raw acceleration and gyro, plus the gravity, gravity-free acceleration and
 * high-passed gyro that SensorDetectFilter writes into it in place. That filter also sets
 * timestamp to -1 when it resets its state.
 */
package com.lorsavia.dss.bean;

/**
 * 运动方向数据
 */
public class SensorDetectMotion
{
    //acceleration m/s*s
    public SensorDetectTriaxis acc ;

    //Linear acceleration without gravity
    public SensorDetectTriaxis linAcc;

    //gyro
    public SensorDetectTriaxis gyro ;
    //Gyro with its low-pass part removed
    public SensorDetectTriaxis linGyro ;

    //Gravity
    public SensorDetectTriaxis grav ;

    public Long timestamp = 0L;

    /**
     * All five vectors start as zero vectors, so the filter can assign their components without
     * null checks. Callers fill acc and gyro before filtering.
     */
    public SensorDetectMotion()
    {
        this.acc = new SensorDetectTriaxis(0, 0, 0);
        this.linAcc = new SensorDetectTriaxis(0, 0, 0);
        this.gyro = new SensorDetectTriaxis(0, 0, 0);
        this.linGyro = new SensorDetectTriaxis(0, 0, 0);
        this.grav = new SensorDetectTriaxis(0, 0, 0);
        this.timestamp = 0L;
    }

    public SensorDetectTriaxis getAcc()
    {
        return this.acc;
    }

    public SensorDetectTriaxis getLinAcc()
    {
        return this.linAcc;
    }

    public Long getTimestamp()
    {
        return this.timestamp;
    }

    public void setAcc( SensorDetectTriaxis acc)
    {
        this.acc = acc;
    }

    public void setLinAcc( SensorDetectTriaxis linAcc)
    {
        this.linAcc = linAcc;
    }

    public void setTimestamp(Long timestamp)
    {
        this.timestamp = timestamp;
    }
}
