/*
 * The no-argument constructor leaves byWeb false, so that event does not ask for the recruit H5
 * page.
 */
package com.didiglobal.express.driver.event;

/**
 * 去往招聘注册页；byWeb 为 true 时打开招聘 H5
 */
public class ApiLoginRegisterEvent {
    public boolean byWeb;

    public ApiLoginRegisterEvent() {
    }

    public ApiLoginRegisterEvent(boolean byWeb) {
        this.byWeb = byWeb;
    }
}
