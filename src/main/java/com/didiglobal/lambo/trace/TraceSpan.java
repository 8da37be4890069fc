/*
 * Reporting span whose id and start time are fixed at construction and whose other fields are
 * filled in through a chained Builder.
 */
package com.didiglobal.lambo.trace;

import androidx.annotation.NonNull;

import com.didiglobal.lambo.utils.IdGenerator;
import com.didiglobal.lambo.utils.TimeUtils;

import java.util.Map;

/**
 * 用于上报的事件片段
 */

public class TraceSpan  {

    public TraceSpan() {
        spanId = IdGenerator.generateTimeBasedId();
        startTs = TimeUtils.currentMicros();
    }

    public final String spanId;
    public String spanName;
    public String spanDesc;
    public String logType;
    /**
     * logLevel stays 0 unless setLogLevel is called.
     */
    public int logLevel;
    public long startTs;
    public Map<String, Object> spanAttrs;



    public static final class Builder {

        /**
         * The span is created together with the Builder, so startTs marks when the Builder was
         * made, not when build is called.
         */
        public final TraceSpan span = new TraceSpan();

        public Builder setSpanName(@NonNull String name) {
            span.spanName = name;
            return this;
        }

        /**
         * 设置Span详细描述
         */
        public Builder setSpanDesc(String desc) {
            span.spanDesc = desc;
            return this;
        }

        public Builder setSpanAttrs(Map<String, Object> attrs) {
            span.spanAttrs = attrs;
            return this;
        }

        public Builder setLogType(String logType) {
            span.logType = logType;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            span.logLevel = logLevel;
            return this;
        }

        /**
         * Returns the same instance every time without copying, so setters called after build
         * still change the returned span.
         */
        public TraceSpan build() {
            return span;
        }

    }
}
