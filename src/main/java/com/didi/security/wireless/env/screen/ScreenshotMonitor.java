/*
 * Detects screenshots of the app's own activities on Android 14 (UPSIDE_DOWN_CAKE) and later.
 * After init and a delay, checkAndStart reads the remote toggle. If it is 1 and the app holds
 * DETECT_SCREEN_CAPTURE, a screen-capture callback is attached to the current activity, then to
 * each activity as it starts, and detached when it stops. Callbacks are kept in a WeakHashMap
 * keyed by activity, so an activity has at most one. A capture stores its time in screenshotTime
 * and calls SecurityManager.report with "screen_shot"; toJsonString turns that time into JSON
 * relative to startTime.
 */
package com.didi.security.wireless.env.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didi.security.utils.ApolloUtils;
import com.didi.security.utils.Utils;
import com.didi.security.wireless.SecurityManager;

import java.util.WeakHashMap;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ScreenshotMonitor {

    public Context context;
    /**
     * Flipped by the first init call with a non-null context, so later init calls do nothing.
     */
    public AtomicBoolean started = new AtomicBoolean(false);
    public ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * A single thread, so registration for the current activity and later start and stop handling
     * run one at a time in the order they were submitted.
     */
    private final ExecutorService lifecycleExecutor = Executors.newSingleThreadExecutor();

    public static class Holder {
        public static final ScreenshotMonitor instance = new ScreenshotMonitor();

        public static ScreenshotMonitor getInstance() {
            return instance;
        }
    }

    public ScreenshotMonitor() {
    }

    static public ScreenshotMonitor getInstance() {
        return Holder.getInstance();
    }

    static public void init(final Context context) {
        if (null == context) {
            return;
        }
        try {
            // compareAndSet lets only one caller past, even under concurrent init calls.
            if (getInstance().started.compareAndSet(false, true)) {
                getInstance().context = context;
                startTime = System.currentTimeMillis();
                Application application = null;
                if (context instanceof Application) {
                    application = (Application) context;
                } else {
                    if (context.getApplicationContext() instanceof Application) {
                        application = (Application) context.getApplicationContext();
                    }
                }
                // A final copy is needed for the lambda; it may be null if no Application was
                // found, in which case no lifecycle callbacks are registered.
                final Application finalApplication = application;

                // init
                Utils.runDelayed (
                        () -> startAfterDelay(finalApplication),
                        3);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void startAfterDelay(final Application application) {
        getInstance().checkAndStart(application);
    }

    /**
     * Set by the first successful init; Screenshot2StartTime is measured from it.
     */
    public static long startTime = 0;

    // ScreenShot
    public final WeakHashMap<Activity, Activity.ScreenCaptureCallback> callbacks = new WeakHashMap<>();

    /**
     * Screen-capture callbacks are delivered on this single thread, so recordScreenshot calls
     * never overlap one another.
     */
    public final Executor callbackExecutor =
            Executors.newSingleThreadExecutor();

    public final BlockingDeque<String> pendingQueue = new LinkedBlockingDeque<>(10);

    /**
     * Time of the latest capture in millis, 0 until the first one; written on callbackExecutor and
     * read by toJsonString.
     */
    public long screenshotTime = 0;
    /**
     * Gives up before Android 14 or without DETECT_SCREEN_CAPTURE. Otherwise it first hooks the
     * activity already in front, whose onActivityStarted has already passed, then follows later
     * activities through start and stop.
     */
    public final void registerLifecycleCallbacks(final Application application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        final boolean allowed = Utils.hasPermission(application, "android.permission.DETECT_SCREEN_CAPTURE");
        if (!allowed) {
            return;
        }
        Utils.execute(getInstance().lifecycleExecutor, () -> registerForCurrentActivity());

        if (null != application) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

                }

                @Override
                public void onActivityStarted(@NonNull final Activity activity) {
                    // Start and stop go to the same single-thread executor, so a stop is never
                    // handled before the start queued ahead of it.
                    Utils.execute(getInstance().lifecycleExecutor, () -> handleStarted(activity));
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull final Activity activity) {
                    Utils.execute(getInstance().lifecycleExecutor, () -> handleStopped(activity));
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }

                public final void handleStarted(final Activity activity) {
                    registerCaptureCallback(activity);
                }

                public final void handleStopped(final Activity activity) {
                    unregisterCaptureCallback(activity);
                }
            });
        }

    }

    /**
     * When Utils.getCurrentActivity returns null, nothing is registered here and only later starts
     * are hooked.
     */
    public final void registerForCurrentActivity() {
        final Activity activity = Utils.getCurrentActivity();
        if (null != activity) {
            registerCaptureCallback(activity);
        }
    }

    /**
     * The check and put happen under the callbacks lock, so the current-activity registration and
     * an onActivityStarted for the same activity register only one callback; a second call finds
     * the key and drops its new callback. Errors, such as a missing permission, are swallowed.
     */
    @SuppressLint("MissingPermission")
    public final void registerCaptureCallback(final Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && null != activity) {
                DDScreenCaptureCallback dsc = new DDScreenCaptureCallback(new ScreenCaptureListener() {
                    @Override
                    public void onCaptured(long time) {
                        recordScreenshot(time);
                    }
                });
                synchronized (callbacks) {
                    if (!callbacks.containsKey(activity)) {
                        callbacks.put(activity, dsc);
                        activity.registerScreenCaptureCallback(callbackExecutor, dsc);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Passes the same callback object that was registered; an activity that was never registered,
     * or was already removed, is ignored.
     */
    @SuppressLint("MissingPermission")
    public final void unregisterCaptureCallback(final Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && null != activity) {
                synchronized (callbacks) {
                    if (callbacks.containsKey(activity)) {
                        activity.unregisterScreenCaptureCallback(callbacks.get(activity));
                        callbacks.remove(activity);
                    }
                }
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Keeps the platform callback separate from recordScreenshot; the time passed in is taken when
     * the callback fires.
     */
    public interface ScreenCaptureListener {
        void onCaptured(long time);
    }

    /**
     * Activity.ScreenCaptureCallback carries no time, so this adapter stamps
     * System.currentTimeMillis when onScreenCaptured runs on callbackExecutor.
     */
    @Keep
    @RequiresApi(34)
    public class DDScreenCaptureCallback implements Activity.ScreenCaptureCallback {
        private ScreenCaptureListener listener;
        public DDScreenCaptureCallback(ScreenCaptureListener listener) {
            this.listener = listener;
        }

        @Keep
        @Override
        public void onScreenCaptured() {
            if (null != listener) {
                listener.onCaptured(System.currentTimeMillis());
            }
        }
    }

    /**
     * Only a toggle value of exactly 1 turns detection on; registerLifecycleCallbacks repeats the
     * version check and adds the permission check.
     */
    public final void checkAndStart(final Application application) {
        int res = ApolloUtils.getToggleInt("wsg_screenshot_noti_enabled", "screen_shot", 0);
        if (1 == res && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getInstance().registerLifecycleCallbacks(application);
        }
    }

    /**
     * Only the latest capture time is kept, overwriting any earlier one; the report carries an
     * empty string, so the details come from toJsonString.
     */
    public final void recordScreenshot(final long timestamp) {
        screenshotTime = timestamp;
        SecurityManager.report("screen_shot", "");
    }

    /**
     * Screenshot2StartTime is 0 when no capture has happened. Example: startTime 1000 and a
     * capture at 9000 give 8000.
     */
    public String toJsonString() {
        JSONObject result = new JSONObject();

        try {
            final long timestamp = screenshotTime;
            result.put("ScreenshotTime", timestamp);
            result.put("Screenshot2StartTime", (timestamp > 0 ? (timestamp - startTime) : 0));
        } catch (Exception ignored) {
        }
        return result.toString();
    }
}
