package com.didiglobal.express.driver.event;

/**
 * 登录过程：sso 登录后查询司机状态
 */
public class ApiLoginProcessEvent {
}
