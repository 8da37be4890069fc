/*
 * Decides whether the running process is the app's main one by comparing the package name with the
 * current process name, both captured once by init. IsMainProcess answers false until init has
 * run, because the package name is still empty then.
 */
package com.didi.sdk.args.detect.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

/**
 * Tells whether this process is the app's main process (named after the package).
 */
public class RuntimeCheck {

    private static String sProcessName;

    private static String sPackageName;

    public static void init(Application application) {
        sPackageName = application.getPackageName();
        sProcessName = currentProcessName(application);
    }

    public static boolean IsMainProcess() {
        return !TextUtils.isEmpty(sPackageName) && TextUtils.equals(sPackageName, sProcessName);
    }

    /**
     * From Android P on, the platform reports the name directly. Before that, the running-process
     * list is searched for this pid, and null comes back when the list is unavailable or has no
     * match, which makes IsMainProcess false.
     */
    private static String currentProcessName(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
