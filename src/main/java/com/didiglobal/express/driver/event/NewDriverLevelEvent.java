package com.didiglobal.express.driver.event;

/**
 * 司机等级变化
 */
public final class NewDriverLevelEvent {
}
