/*
 * Both catch paths share the catching flag, so stopCatching turns them off together: it restores
 * the saved default handler, and the main-thread loop keeps running but then rethrows every crash.
 * startCatching does nothing unless enabled is already true, and repeated calls install nothing
 * twice. A crash counts as whitelisted only when one CrashWhiteList entry matches its name, its
 * message and this device.
 */
package com.elmevio.whitecrash;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elmevio.whitecrash.info.CrashInfo;
import com.elmevio.whitecrash.info.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Swallows crashes that CrashWhiteList names: on the main thread by running the main looper inside
 * a catch, on other threads through the default uncaught-exception handler. Every other crash goes
 * on as before.
 */
class CrashCatcher {

    private static final String TAG = "WhiteCrash";

    public static volatile boolean enabled;
    private static volatile boolean catching;
    /**
     * The handler that startCatching replaces; it receives every crash that isn't whitelisted and
     * is put back in stopCatching.
     */
    private static Thread.UncaughtExceptionHandler previousHandler;

    public static synchronized void startCatching() {
        if (!enabled || catching) {
            return;
        }
        catching = true;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (catching && isWhitelisted(throwable)) {
                    Log.w(TAG, "swallowed crash on " + thread.getName(), throwable);
                } else if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        });
        // Posting makes the loop below start inside a main-looper message. From then on, that
        // nested Looper.loop() serves the main queue, and when a whitelisted exception is caught
        // the loop is entered again, so the app keeps running.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable throwable) {
                        if (!catching || !isWhitelisted(throwable)) {
                            // Rethrown to the outer Looper.loop, where the crash takes its usual
                            // path.
                            throw throwable;
                        }
                        Log.w(TAG, "swallowed crash on the main thread", throwable);
                    }
                }
            }
        });
    }

    public static synchronized void stopCatching() {
        if (!catching) {
            return;
        }
        catching = false;
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /**
     * A crash is whitelisted when one entry matches its exception name (simple or full), its
     * message and this device; an empty field of the entry matches anything.
     */
    static boolean isWhitelisted(Throwable throwable) {
        final String fullName = CrashInfoUtils.getExceptionName(throwable);
        final String simpleName = throwable.getClass().getSimpleName();
        // A null message becomes empty, so only entries without a message text can match it.
        final String message = throwable.getMessage() == null ? "" : throwable.getMessage();
        // Scans a copy, so entries added or removed meanwhile don't disturb the loop.
        for (CrashInfo info : new ArrayList<>(CrashWhiteList.getCrashInfos())) {
            if (info == null) {
                continue;
            }
            final boolean nameMatches = CrashInfoUtils.matches(fullName, info.getName())
                    || CrashInfoUtils.matches(simpleName, info.getName());
            final boolean messageMatches = info.getMessage() == null || info.getMessage().isEmpty()
                    || message.contains(info.getMessage());
            if (nameMatches && messageMatches && deviceMatches(info.getDeviceInfos())) {
                return true;
            }
        }
        return false;
    }

    private static boolean deviceMatches(List<DeviceInfo> deviceInfos) {
        // A null list yields no ids; whether an empty list matches this device is decided by
        // isInList.
        final List<String> ids = new ArrayList<>();
        if (deviceInfos != null) {
            for (DeviceInfo deviceInfo : deviceInfos) {
                ids.add(deviceInfo.getDeviceId());
            }
        }
        return CrashInfoUtils.isInList(CrashInfoUtils.getDeviceName(), ids);
    }
}
