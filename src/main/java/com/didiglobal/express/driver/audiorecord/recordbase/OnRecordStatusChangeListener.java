/*
 * Callback that receives the new recording status as a RecordStatus value.
 */
package com.didiglobal.express.driver.audiorecord.recordbase;

public interface OnRecordStatusChangeListener {

    void onRecordStatusChanged(@RecordStatus int status);
}
