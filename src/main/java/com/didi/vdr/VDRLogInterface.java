package com.didi.vdr;

/**
 * Where the VDR provider writes its log: writeLog for the uploaded log, log for the local one.
 */
public interface VDRLogInterface {
    void writeLog(String message);

    void log(String message);
}
