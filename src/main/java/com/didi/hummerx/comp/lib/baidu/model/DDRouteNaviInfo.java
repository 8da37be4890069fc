/*
 * A navigation target point as latitude, longitude and address, with public fields and no logic.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DDRouteNaviInfo implements Serializable {

    public double latitude;  //纬度
    public double longitude;  //经度
    public String poiName;  //地址

}
