/*
 * Navigation progress snapshot: position, current segment, remaining distances and time, camera
 * icon type, next road name, and a professional-navigation flag held as an int.
 */
package com.didi.ph.amp.model;

public class DDNaviInfo {
    public double m_Latitude;
    public double m_Longitude;
    public int m_CurSegNum;
    /**盖度内（当前电子眼）剩余距离，只针对于当前电子眼*/
    public int curStepRetainDistance;
    /**所有电子眼剩余距离*/
    public int remainDistance;
    /**
     * 预计行车剩余时间
     */
    public int remainTime;

    /**
     * 电子眼类型
     */
    public int iconType;
    /**
     * 下一道路名称
     */
    public String nextRoadName;
    /**
     * 是否是专业导航
     */
    public int professionalNavi;
}
