/*
 * Plain mutable holder for one detected risk event. It keeps an integer risk type plus the start
 * and end timestamps that bound the event, reachable both as public fields and through getters and
 * setters.
 */
package com.lorsavia.dss.bean;

public class SensorDetectEvent
{
    //事件结束时间
    public long endTimestamp;

    //事件开始时间
    public long startTimestamp;

    //事件类型
    public int riskType;

    /**
     * Arguments come as type, start, end, which is not the order in which the fields are declared.
     */
    public SensorDetectEvent(int riskType, long startTimestamp, long endTimestamp) {
        this.riskType = riskType;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public long getEndTimestamp()
    {
        return endTimestamp;
    }

    public int getRiskType()
    {
        return riskType;
    }

    public long getStartTimestamp()
    {
        return startTimestamp;
    }

    public void setEndTimestamp(long endTimestamp)
    {
        this.endTimestamp = endTimestamp;
    }

    public void setRiskType(int riskType)
    {
        this.riskType = riskType;
    }

    public void setStartTimestamp(long startTimestamp)
    {
        this.startTimestamp = startTimestamp;
    }
}
