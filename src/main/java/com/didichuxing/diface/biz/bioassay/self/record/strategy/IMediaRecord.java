/*
 * Recorder driven by strategies; stopRecord receives the elapsed milliseconds.
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

public interface IMediaRecord {

    void startRecord(RecordAction action);

    void stopRecord(int duration, RecordAction action);
}
