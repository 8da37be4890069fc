package com.didi.hummerx.utils;

import com.didichuxing.tracklib.util.UIThreadUtils;

/** Runs work on the main thread: at once when already there, else posted. */
public class UIThreadUtil {

    public static void runOnUiThread(Runnable runnable) {
        UIThreadUtils.runOnUiThread(runnable);
    }
}
