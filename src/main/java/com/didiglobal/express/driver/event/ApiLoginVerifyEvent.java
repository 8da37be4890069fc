/*
 * There is no constructor, so both ids stay 0 until the sender sets them.
 */
package com.didiglobal.express.driver.event;

/**
 * 招聘资料待审核，带城市与公司
 */
public class ApiLoginVerifyEvent {
    public int cityId;
    public int companyId;
}
