/*
 * Event record for reporting: each instance gets a random id at construction, while name and
 * attributes are assigned afterwards.
 */
package com.didiglobal.lambo.trace;

import com.didiglobal.lambo.utils.IdGenerator;

import java.util.Map;

/**
 * 用于数据上报的事件信息Trace
 */

public class Trace  {

    // Trace信息
    public final String traceId;
    public String traceName;
    public Map<String, Object> traceAttrs;

    public Trace() {
        traceId = IdGenerator.generateRandomId();
    }
}
