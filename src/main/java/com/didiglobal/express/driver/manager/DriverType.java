/*
 * Shared integer codes for driver and vehicle categories, held as interface constants so any class
 * can use them directly. The inline notes name the fleet, three-wheel and express variants.
 */
package com.didiglobal.express.driver.manager;

public interface DriverType {
    int REIGHT_TYPE = 5960;
    int CHENGXIN_TYPE = 5961;
    int FREIGHT_OFFICIAL_TYPE = 5962;
    int CHENGXIN_RESERVE_TYPE = 5963;
    int CHENGXIN_OFFICIAL_TYPE = 5964;
    int CHENGXIN_VERIFIED_TYPE = 5965;
    int FREIGHT_ENTERPRISE_FLEET_TYPE = 5966; // 企业车队
    int THREE_WHEEL_VEHICLE = 5967; // 三轮车
    int THREE_WHEEL_MOTOR_LORRY = 5968; // 三轮汽车
    int FREIGHT_EXPRESS_TYPE = 5970; //快递物流
    int FREIGHT_EXPRESS_TWO_ROUNDS_TYPE = 5971; //快递两轮
    int FREIGHT_EXPRESS_FOUR_ROUNDS_TYPE = 5972; //快递四轮
    int SMALL_EXPRESS_REGISTER = 812;
    int OTHER = 9999; // 其他
}
