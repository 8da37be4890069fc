// Stand-in for the fused-location SDK: its log sink.
package com.didi.flp;

/**
 * Where the SDK writes its log lines: logBamai for the uploaded log, log for the local one.
 */
public interface IBamaiLogInterface {
    void logBamai(String message);

    void log(String message);

    default void info(String message) {
        logBamai(message);
    }

    default void writeLog(String message) {
        logBamai(message);
    }
}
