package com.didi.ph.amp.model;

/**
 * 热点图数据
 */
public class DDWeightLatLng {
    //纬度
    public double lat;
    //经度
    public double lng;
    //该点的权重
    public double count;
}
