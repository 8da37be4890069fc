/*
 * Fixed-size buffer of GPS readings with a write position. Every slot is filled with a default
 * reading, so no entry is ever null.
 */
package com.lorsavia.dss.bean;

import com.lorsavia.dss.constant.SensorDetectTypes;

/**
 * GPS数据缓存
 */
public class SensorDetectGpsCache
{
    public SensorDetectGps cacheGps[];

    //the index for storing GPS data on cacheGps
    public int dataIndex;

    public SensorDetectGpsCache()
    {
        // SENSOR_DETECT_CACHE_GPS_NUM is 1 reading per second times 10, so the buffer has ten
        // slots.
        this.cacheGps = new SensorDetectGps[SensorDetectTypes.SENSOR_DETECT_CACHE_GPS_NUM.intValue()];
        for (int i = 0; i < SensorDetectTypes.SENSOR_DETECT_CACHE_GPS_NUM.intValue(); i++)
        {
            this.cacheGps[i] = new SensorDetectGps();
        }
        this.dataIndex = 0;
    }

}
