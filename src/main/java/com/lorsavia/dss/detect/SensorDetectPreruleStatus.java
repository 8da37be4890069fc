package com.lorsavia.dss.detect;

/**
 * 预规则状态: Silent -> WaitIn -> WaitOut -> Silent
 */
public enum SensorDetectPreruleStatus {
    SensorDetectPreruleStatusSilent,
    SensorDetectPreruleStatusWaitIn,
    SensorDetectPreruleStatusWaitOut
}
