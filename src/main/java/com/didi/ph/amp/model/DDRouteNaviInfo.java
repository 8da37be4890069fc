package com.didi.ph.amp.model;

import java.io.Serializable;

/**
 * description 导航信息
 */
public class DDRouteNaviInfo implements Serializable {
    //纬度
    public double latitude;
    //经度
    public double longitude;
    //poi名字
    public String poiName;
}
