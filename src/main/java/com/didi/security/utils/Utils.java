package com.didi.security.utils;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Small helpers of the environment collectors: run on their executor, run later on the main
 * thread, check a permission, find the Activity in front.
 */
public final class Utils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    /** Runs the task on the executor; a refused task (executor shut down) is dropped. */
    public static void execute(ExecutorService executor, Runnable task) {
        try {
            executor.execute(task);
        } catch (Throwable ignored) {
        }
    }

    /** Runs the task on the main thread after the given number of seconds. */
    public static void runDelayed(Runnable task, long delaySeconds) {
        MAIN.postDelayed(task, TimeUnit.SECONDS.toMillis(delaySeconds));
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The first resumed (not paused) Activity of this process, read from ActivityThread; null when none. */
    public static Activity getCurrentActivity() {
        try {
            Object thread = ActivityThread.currentActivityThread();
            Field activitiesField = ActivityThread.class.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) activitiesField.get(thread);
            for (Object record : records.values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
