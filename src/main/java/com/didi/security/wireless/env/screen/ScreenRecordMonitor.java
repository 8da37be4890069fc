/*
 * Watches the device's displays for screen recording. Once the remote toggle allows it, a display
 * listener is registered on the main looper, and each add or remove of a non-default display
 * becomes a DiDisplayInfo built on a single-thread executor. buildDisplayInfo reads the Display's
 * private mFlags, mType and mOwnerPackageName fields by reflection and treats type 5 as virtual.
 * The latest record is kept in the volatile displayInfo field, and each reported change calls
 * SecurityManager.report with "record_update". getReportJson later turns that stored record into
 * JSON, with offsets measured from the start time that init sets.
 */
package com.didi.security.wireless.env.screen;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import com.didi.security.LogUtils;
import com.didi.security.utils.ApolloUtils;
import com.didi.security.utils.Utils;
import com.didi.security.utils.hidiapi.HiddenApiBypass;
import com.didi.security.wireless.SecurityManager;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ScreenRecordMonitor {

    public ExecutorService executor = Executors.newFixedThreadPool(5);
    // Display events are handled one at a time, in the order the callbacks arrived.
    private final ExecutorService displayEventExecutor = Executors.newSingleThreadExecutor();

    public Context context;
    /**
     * Flipped from false to true by the first init call that has a non-null context, so later init
     * calls do nothing.
     */
    public AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Most recent display record, written by reportDisplayInfo and scanDisplays and read by
     * getReportJson on possibly different threads; volatile so the reader sees the latest
     * reference.
     */
    public volatile DiDisplayInfo displayInfo = null;
    /**
     * Wall-clock millis of the first successful init; ScreenRecord2StartTime is measured from it,
     * and it stays 0 before init.
     */
    public static long startTime = 0;

    /**
     * The instance is created when Holder is first loaded, and JVM class initialization runs that
     * only once.
     */
    public static class Holder {
        public static final ScreenRecordMonitor instance = new ScreenRecordMonitor();

        public static ScreenRecordMonitor getInstance() {
            return instance;
        }
    }

    public ScreenRecordMonitor() {
    }

    static public ScreenRecordMonitor getInstance() {
        return Holder.getInstance();
    }

    static public void init(final Context context) {
        if (null == context) {
            return;
        }
        try {
            // compareAndSet lets only one caller past, even when init is called concurrently from
            // several threads.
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
                // Replaces the raw context with its Application; if neither the context nor
                // getApplicationContext is an Application, context becomes null and scanDisplays
                // returns without scanning.
                getInstance().context = application;

                // init
                Utils.runDelayed (
                        () -> delayedInit(),
                        3);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs after the delay scheduled by init; it relies on init having already stored the context.
     */
    static public void delayedInit() {
        getInstance().registerIfEnabled();
    }

    public final void registerDisplayListener() {
        LogUtils.log("regDisplayListener");
        final DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Callbacks arrive on the main looper through the Handler passed below; they only capture
        // the Display and a timestamp there and hand the reflection work to displayEventExecutor.
        displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(final int displayId) {
                LogUtils.log("onDisplayAdded: " + displayId);
                final Display display = displayManager.getDisplay(displayId);
                // The time is taken at callback time on the main thread, so queued events keep the
                // moment of the change rather than the moment the executor reaches them.
                final long curTime = System.currentTimeMillis();
                Utils.execute(displayEventExecutor, () -> recordDisplayEvent(displayId, display, curTime, true));
            }

            @Override
            public void onDisplayRemoved(final int displayId) {
                LogUtils.log("onDisplayRemoved: " + displayId);
                // getDisplay can return null for a display that is already gone; buildDisplayInfo
                // then yields a default record with isVirtual false.
                final Display display = displayManager.getDisplay(displayId);
                final long curTime = System.currentTimeMillis();
                Utils.execute(displayEventExecutor, () -> recordDisplayEvent(displayId, display, curTime, false));
            }

            // Changes to an existing display, such as resizing, are not recorded.
            @Override
            public void onDisplayChanged(int displayId) {

            }

            // Unlike the callbacks above, these run recordDisplayEvent on the caller's thread.
            public final void notifyAdded(final int displayId, final DisplayManager displayManager) {
                recordDisplayEvent(displayId, displayManager.getDisplay(displayId), System.currentTimeMillis(), true);
            }

            public final void notifyRemoved(final int displayId, final DisplayManager displayManager) {
                recordDisplayEvent(displayId, displayManager.getDisplay(displayId), System.currentTimeMillis(), false);
            }
        }, new Handler(Looper.getMainLooper()));
        // Scans once right after registering, so a virtual display that existed before the
        // listener was added is still stored, with status "recording".
        scanDisplays();
    }


    /**
     * Turns one add or remove into a record with checkTime and status "start" or "end", then
     * reports it; the default display (id 0, the built-in screen) is never reported.
     */
    public final void recordDisplayEvent(final int displayId, final Display display, final long curTime, final boolean isAdd) {

        if (displayId == Display.DEFAULT_DISPLAY) {
            return;
        }

        DiDisplayInfo di = buildDisplayInfo(display);
        di.checkTime = curTime;
        if (isAdd) {
            di.status = "start";
        } else {
            di.status = "end";
        }
        // Both branches report; for a non-virtual display the passed id overrides displayId, which
        // matters when the display was null and the id stayed -1. Example: removal of display 3
        // with getDisplay returning null gives id 3, type -1, status "end".
        if (di.isVirtual) {
            reportDisplayInfo(di);
        } else {
            LogUtils.log("onDisplayAdded private: " + displayId);
            di.displayId = displayId;
            reportDisplayInfo(di);
        }
    }

    /**
     * Leaves the -1 or "unknown" defaults in place for anything it cannot read; a null display
     * gives an all-default record.
     */
    public final DiDisplayInfo buildDisplayInfo(final Display display) {

        DiDisplayInfo di = new DiDisplayInfo();
        if (null == display) {
            return di;
        }

        try {
            Field field;
            di.displayId = display.getDisplayId();


            // mFlags is read in its own try, so a failure there leaves flags at -1 without
            // stopping the type lookup.
            try {
                // From Android P the field is obtained through HiddenApiBypass; below that, plain
                // reflection on the runtime class is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    field = HiddenApiBypass.f(Display.class, "mFlags");
                } else {
                    field = display.getClass().getDeclaredField("mFlags");
                }
                field.setAccessible(true); // 抑制Java对属性的检查
                Integer flags = (Integer) field.get(display);
                di.flags = flags;
            } catch (Exception e) {
            }

            // mType has no inner try: if it cannot be read, the outer catch ends the method with
            // type -1 and isVirtual false, so the display counts as non-virtual.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                field = HiddenApiBypass.f(Display.class, "mType");
            } else {
                field = display.getClass().getDeclaredField("mType");
            }
            field.setAccessible(true); // 抑制Java对属性的检查
            Integer type = (Integer) field.get(display);
            di.type = type;
            // 5 is the hidden Display.TYPE_VIRTUAL
            if (5 == type) {
                di.isVirtual = true;
                // The owner package is read only for virtual displays; on failure pkgName stays
                // "unknown".
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        field = HiddenApiBypass.f(Display.class, "mOwnerPackageName");
                    } else {
                        field = display.getClass().getDeclaredField("mOwnerPackageName");
                    }
                    field.setAccessible(true); // 抑制Java对属性的检查
                    String pkgName = (String) field.get(display);
                    di.pkgName = pkgName;
                } catch (Exception ignored) {
                }
            }

        } catch (Throwable e) {
        }
        return di;
    }

    /**
     * Copies the volatile field once, so all keys come from one record. Returns "{}" when nothing
     * is stored or checkTime is 0. Example: startTime 1000 and checkTime 4500 give
     * ScreenRecord2StartTime 3500.
     */
    public String getReportJson() {
        JSONObject result = new JSONObject();
        try {
            DiDisplayInfo displayInfo = this.displayInfo;
            if (null != displayInfo) {
                if (displayInfo.checkTime > 0) {
                    result.put("ScreenRecordTime", displayInfo.checkTime);
                    result.put("ScreenRecord2StartTime", (displayInfo.checkTime - startTime));
                    result.put("status", displayInfo.status);
                    result.put("pkgName", displayInfo.pkgName);
                    result.put("type", displayInfo.type);
                    result.put("flags", displayInfo.flags);
                    result.put("id", displayInfo.displayId);
                }
            }
        } catch (Exception e) {
        }
        return result.toString();
    }

    /**
     * Stores each virtual display it finds with the current time; when several exist, the last one
     * in the array wins. It sets the field directly instead of calling reportDisplayInfo, so no
     * report is sent.
     */
    public void scanDisplays() {
        final Context context = this.context;
        if (null == context) {
            return;
        }
        final DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        final Display[] displays = displayManager.getDisplays();
        if (null == displays) {
            return;
        }
        for (Display display : displays) {
            if (null != display) {
                DiDisplayInfo displayInfo = buildDisplayInfo(display);
                if (displayInfo.isVirtual) {
                    displayInfo.status = "recording";
                    displayInfo.checkTime = System.currentTimeMillis();
                    this.displayInfo = displayInfo;
                }
            }
        }
    }


    public final void registerIfEnabled() {
        // Registration happens only when the "record" value of the toggle is exactly 1; the
        // default 0 or any other value leaves the listener off.
        final int res = ApolloUtils.getToggleInt("wsg_screenshot_noti_enabled", "record", 0);
        if (1 == res) {
            registerDisplayListener();
        }
    }

    /**
     * Mutable record where -1 and "unknown" mark values that were not read; as an inner class,
     * each instance holds a reference to its monitor.
     */
    public class DiDisplayInfo {
        public int displayId = -1;
        public int type = -1;
        public int flags = -1;
        public boolean isVirtual = false;
        public String pkgName = "unknown";
        public String status = "unknown";
        public long checkTime = 0;

        @Override
        public String toString() {
            return "DiDisplayInfo{" +
                    "id=" + displayId +
                    ", type=" + type +
                    ", flags=" + flags +
                    ", isVirtual=" + isVirtual +
                    ", pkgName='" + pkgName + '\'' +
                    ", status='" + status + '\'' +
                    ", checkTime=" + checkTime +
                    '}';
        }
    }

    /**
     * Replaces the stored record before reporting; the report call carries an empty string, so the
     * details exist only in the stored record that getReportJson reads.
     */
    public final void reportDisplayInfo(final DiDisplayInfo displayInfo) {
        LogUtils.log("onDisplayAdded report: " + displayInfo.toString());
        this.displayInfo = displayInfo;
        SecurityManager.report("record_update", "");
    }
}
