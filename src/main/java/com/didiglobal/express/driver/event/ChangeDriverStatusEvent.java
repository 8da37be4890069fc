/*
 * Holds the new work-state value; the constructor stores it without checking its range.
 */
package com.didiglobal.express.driver.event;

/**
 * 司机接单状态变化，status 为新的 workState
 */
public class ChangeDriverStatusEvent {
    public int status;

    public ChangeDriverStatusEvent(int status) {
        this.status = status;
    }
}
