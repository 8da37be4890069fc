package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Numeric fields default to 0 and strings to null when not set.
 */
@Keep
public class DDBizConfigParams implements Serializable {
    /**
     * 车辆类型
     */
    public int vehicleType;
    /**
     * 是否启用载重
     */
    public boolean vehicleLoadSwitch;
    public float vehicleWeight; //车辆重量
    public int carType; //车型
    public int vehiclePowerType;  //燃油类型
    public String vehicleSize;    //车身尺寸
    public float vehicleLength;  //车长
    public float vehicleWidth; //车宽
    public float vehicleHeight; //车高
    public float vehicleLoad; //车辆载重
    public boolean restriction; //是否属于限行路 true限行 false不限行
    public int vehicleAxis;
    public String carNumber; //车牌号
}
