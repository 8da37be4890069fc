package com.didiglobal.express.driver.event;

/**
 * 用户登出事件
 */

public class LogoutEvent {
}
