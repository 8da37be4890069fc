package com.lorsavia.dss.bean;

/**
 * GPS数据
 */
public class SensorDetectGps
{
    //speed: m/s
    public double speed = 0;

    //GPS accuracy，单位meter
    public double accuracy = 100;

    //方向，degree
    public double bearing = 0;

    //GPS时间戳 millisecond
    public long timestamp = 0;
}
