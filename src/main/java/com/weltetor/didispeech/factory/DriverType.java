/*
 * Tells whether a request is for the driver pid 41003: getPid reads "pid" from the params map when
 * the map has that key, otherwise the intent's int extra, with 1 as the default.
 */
package com.weltetor.didispeech.factory;

import android.content.Intent;
import android.util.Log;

import com.weltetor.didispeech.SpeechLogger;

import java.util.Map;

public class DriverType {
    public static final int DRIVER_PID = 41003;

    public static int getPid(Map<String, Object> params, Intent intent) {
        int pid = 1;
        try {
            if (params != null && params.containsKey("pid")) {
                // A null or non-Integer value here, or a null intent below, throws; the error is
                // logged and pid stays 1.
                pid = (int) params.get("pid");
            } else {
                pid = intent.getIntExtra("pid", 1);
            }
        } catch (Throwable throwable) {
            SpeechLogger.error("DriverType --> pid error:" + Log.getStackTraceString(throwable));
        }
        return pid;
    }

    public static boolean isDriverPid(Map<String, Object> params, Intent intent) {
        int pid = getPid(params, intent);
        SpeechLogger.debug("DriverType --> pid:" + pid);
        return DRIVER_PID == pid;
    }

}
