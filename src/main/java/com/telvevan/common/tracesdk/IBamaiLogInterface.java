package com.telvevan.common.tracesdk;

/**
 * Where the trace SDK writes its log lines.
 */
public interface IBamaiLogInterface {
    void log(String s);
}
