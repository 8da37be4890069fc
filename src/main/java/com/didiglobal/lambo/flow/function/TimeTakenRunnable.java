/*
 * Reports the time between the two newest active records through the handler's callback.
 */
package com.didiglobal.lambo.flow.function;

import com.didiglobal.lambo.flow.model.NodeRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * 耗时计算
 */
public class TimeTakenRunnable implements FunctionRunnable {

    @Override
    public void execute(FunctionHandler handler) {
        int size = handler.activeRecord.size();
        // With fewer than two records there is no interval to measure, so nothing is reported.
        if (size >= 2) {
            NodeRecord curRec = handler.activeRecord.get(size - 1);
            NodeRecord preRec = handler.activeRecord.get(size - 2);
            Map<String, Object> data = new HashMap<>(1);
            // For example, when values of 1000 and 1750 give a time_taken of 750, it is in the
            // same units as the record's when field.
            data.put("time_taken", curRec.when - preRec.when);
            handler.callback.onRecord(data, true);
        }
    }
}
