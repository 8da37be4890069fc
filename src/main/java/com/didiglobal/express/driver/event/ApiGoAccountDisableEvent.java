package com.didiglobal.express.driver.event;

/**
 * 账号被禁用/解绑，去往禁用页
 */
public class ApiGoAccountDisableEvent {
}
