package com.didiglobal.express.driver.ui.statuscheck;

/**
 * @className: CheckCase
 * @remark: 参数校验用例
 */
public enum CheckCase {

    /**
     * 网络校验
     */
    NETWORK,

    /**
     * 账户校验
     */
    ACCOUNT,

    /**
     * 车辆校验
     */
    CAR

}
