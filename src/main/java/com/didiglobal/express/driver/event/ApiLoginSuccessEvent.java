/*
 * Wraps a login result of any type, stored as given, null included.
 */
package com.didiglobal.express.driver.event;

/**
 * 登录成功事件
 */
public class ApiLoginSuccessEvent {
    public Object data;

    public ApiLoginSuccessEvent(Object data) {
        this.data = data;
    }
}
