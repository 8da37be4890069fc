/*
 * Field holder with no constructor; each field starts at 0 or 0.0 until set.
 */
package com.didiglobal.express.driver.event;

/**
 * 去往开户页
 */
public class ApiOpenAccountSuccessEvent {
    public int type;
    public double amount;
    public long driverId;
    public int realStatus;
    public int balanceState;
}
