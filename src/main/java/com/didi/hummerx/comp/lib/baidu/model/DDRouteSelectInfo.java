/*
 * Input for a route-selection page: the page title, process and end types, end image style, start
 * and end points as DDLatLng, and the navigation strategy.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DDRouteSelectInfo implements Serializable {

    public String naviPageTitle;
    public String processType;
    public String routeEndType;
    public String endImage;  //终点样式类型
    public DDLatLng startPoiInfo;
    public DDLatLng endPoiInfo;
    public int naviType;
}
