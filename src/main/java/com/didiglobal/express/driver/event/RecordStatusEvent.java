/*
 * Event carrying one RecordStatus code, set at construction.
 */
package com.didiglobal.express.driver.event;

/**
 * 录音状态改变事件
 *
 */
public class RecordStatusEvent {

    @RecordStatus
    public int status;

    public RecordStatusEvent(int status) {
        this.status = status;
    }
}
