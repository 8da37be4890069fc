/*
 * Shares one Handler bound to the main Looper so any thread can post, delay, cancel or reschedule
 * Runnables on the UI thread. Each posting method returns false when mainHandler is null.
 */
package com.didiglobal.express.driver.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 提供主线程handler工具类.
 */
public class UiThreadHandler {

  public static Handler mainHandler = new Handler(Looper.getMainLooper());
  public static Object lock = new Object();

  public UiThreadHandler() {
  }

  public static final Handler getMainHandler() {
    return mainHandler;
  }

  public static final boolean post(Runnable r) {
    return mainHandler == null ? false : mainHandler.post(r);
  }

  public static final boolean postDelayed(Runnable r, long delayMillis) {
    return mainHandler == null ? false : mainHandler.postDelayed(r, delayMillis);
  }

  public static void removeCallbacks(Runnable r) {
    if (mainHandler == null) {
      return;
    }

    mainHandler.removeCallbacks(r);
  }

  public static final boolean repostDelayed(Runnable r, long delayMillis) {
    if (mainHandler == null) {
      return false;
    } else {
      // Removing the pending posts of r first leaves only the new delayed run queued.
      mainHandler.removeCallbacks(r);
      return mainHandler.postDelayed(r, delayMillis);
    }
  }
}
