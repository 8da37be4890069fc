/*
 * Callback receiving each recording status value that AudioRecord reports.
 */
package com.didi.daijia.record;

public interface OnRecordListener {
    void onStatusChanged(@RecordStatus int status);
}
