/*
 * A plain holder: the constructor only stores errorType, which stays public and can be changed.
 */
package com.didiglobal.express.driver.event;

/**
 * 登录失败：errorType 0 为账号禁用，其他为账号状态异常
 */
public class ApiLoginErrorEvent {
    public int errorType;

    public ApiLoginErrorEvent(int errorType) {
        this.errorType = errorType;
    }
}
