/*
 * Notified by RecordManager.updateStatus after it stores each new status.
 */
package com.didi.daijia.record;

/**
 * 录音状态变化监听器
 */
public interface OnRecordStatusChangeListener {
    void onStatusChanged(@RecordStatus int status);
}
