/*
 * Shared thread targets: a single background thread that runs tasks in submission order, and a
 * main-thread handler.
 */
package com.didi.nb_camera.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtils {
    public static Executor bgThreadExecutor = Executors.newSingleThreadExecutor();
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
