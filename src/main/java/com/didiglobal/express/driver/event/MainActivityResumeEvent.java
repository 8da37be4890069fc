package com.didiglobal.express.driver.event;

/**
 * Main Activity 的onResume会发送这个事件
 *
 */
public class MainActivityResumeEvent {
}
