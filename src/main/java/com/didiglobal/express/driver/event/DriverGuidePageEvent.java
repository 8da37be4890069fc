package com.didiglobal.express.driver.event;

/**
 * 打开司机引导页
 */
public class DriverGuidePageEvent {
}
