/*
 * Logging sink contract with five plain severity levels and a feature log that takes a category, a
 * function name and the content.
 */
package com.didichuxing.tracklib.component.log;

public interface ILog {
    void trace(String content);

    void warn(String content);

    void debug(String content);

    void error(String content);

    void info(String content);

    void logFeature(String logCategory, String funName, String content);
}
