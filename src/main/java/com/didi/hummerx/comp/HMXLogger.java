package com.didi.hummerx.comp;

import android.util.Log;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;

/** Exposed to JS as "Logger": log(tag, msg, level) with Android's levels (2 verbose .. 6 error). */
@Component("Logger")
public class HMXLogger {

    @JsMethod("log")
    public static void log(String tag, String msg, int level) {
        int priority = level >= Log.VERBOSE && level <= Log.ASSERT ? level : Log.INFO;
        Log.println(priority, tag == null ? "Hummer" : tag, String.valueOf(msg));
    }
}
