// Stand-in for the maker's logging SDK (com.didi.sdk.logging): written from its callers in this tree.
package com.didi.sdk.logging;

import java.util.Map;

/** A named logger; messages are String.format patterns with their arguments. */
public interface Logger {
    String getName();
    void setName(String name);
    HeaderType getHeaderType();
    void setHeaderType(HeaderType headerType);

    boolean isTraceEnabled();
    boolean isDebugEnabled();
    boolean isInfoEnabled();
    boolean isWarnEnabled();
    boolean isErrorEnabled();

    void println(String line);
    void write(byte[] bytes);

    void trace(String msg, Throwable t);
    void trace(String format, Object... args);
    void traceEvent(String event, Object... args);
    void traceEvent(String event, Map<?, ?> kvs);
    void debug(String msg, Throwable t);
    void debug(String format, Object... args);
    void debugEvent(String event, Object... args);
    void debugEvent(String event, Map<?, ?> kvs);
    void info(String msg, Throwable t);
    void info(String format, Object... args);
    void infoEvent(String event, Object... args);
    void infoEvent(String event, Map<?, ?> kvs);
    void warn(String msg, Throwable t);
    void warn(String format, Object... args);
    void warnEvent(String event, Object... args);
    void warnEvent(String event, Map<?, ?> kvs);
    void error(String msg, Throwable t);
    void error(String format, Object... args);
    void errorEvent(String event, Object... args);
    void errorEvent(String event, Map<?, ?> kvs);
}
