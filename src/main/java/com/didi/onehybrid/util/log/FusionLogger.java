package com.didi.onehybrid.util.log;

/** Where the engine's log lines go. */
public interface FusionLogger {
    void log(String message);
}
