package com.didiglobal.express.driver.bean;

import java.io.Serializable;

//私有化高德导航车辆配置数据模型
public class VehicleGaodeConfig implements Serializable {
    // 车牌号 物流定制的蓝牌 只能目的地专家版默认为京A66666
    public String carNumber;
    // 车辆长度 物流定制的格式7
    public double vehicleLength;
    // 车辆高度 物流定制的格式3
    public double vehicleHeight;
    // 车辆宽度 物流定制的格式2.5
    public double vehicleWidth;
    // 车辆载重 物流定制的格式1		只能目的地专家版默认为1
    public double vehicleLoad;
    // 车辆载重开关 0全局 1打开 2关闭 只能选0
    public int vehicleLoadSwitch;
    // 车轴数 0:默认 2:物流定制的二轴车 >=3:专家版默认的三轴车
    public double vehicleAxis;
    // 车辆总重 0:默认 物流定制的格式10 只能目的地专家版默认为0
    public double vehicleWeight;
    // 车辆类型（大车 小车 中车）  (高德定义：摩托车-1 小客车=2 大客车=3)；
    public int vehicleType;
    // 货车车用能源类型
    // 车169：汽油，170蒙，171甲醇，172电，173氢，174其他，177柴油
    public int vehiclePowerType;

    // 限行规则  0:不生效  1:生效
    public int restriction;
}
