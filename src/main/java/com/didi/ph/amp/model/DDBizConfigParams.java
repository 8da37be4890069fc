/*
 * Carries vehicle settings: plate, type, and height, load, axle, weight and size values held as
 * strings rather than numbers, plus two boolean switches for loading and restriction.
 */
package com.didi.ph.amp.model;

public class DDBizConfigParams{

    /**
     * 车牌号
     */
    public String carNumber;
    /**
     * 车种
     */
    public String carType;
    /**
     * 车辆高度
     */
    public String vehicleHeight;
    /**
     * 车辆装载开关
     */
    public boolean vehicleLoadSwitch;
    /**
     * 车辆装载
     */
    public String vehicleLoad;
    /**
     * 车轴
     */
    public String vehicleAxis;
    /**
     * 车辆重量
     */
    public String vehicleWeight;
    /**
     * 车辆尺寸
     */
    public String vehicleSize;
    /**
     * 车辆长度
     */
    public String VehicleLength;
    /**
     * 车辆宽度
     */
    public String vehicleWidth;
    /**
     * 车是否违反限行规则
     */
    public boolean restriction;
}
