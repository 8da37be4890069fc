/*
 * Finds the running Application without a Context, using reflection on hidden framework classes;
 * callers must handle a null result.
 */
package com.didi.blank.monitor.utils;

import android.app.ActivityThread;
import android.app.Application;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BMContextHolder {
    @JvmStatic
    @Nullable
    public static final Application getApplication() {

        try {
            // Tries the current application, then the initial one. An exception from either lookup
            // is printed and ends the search with null, skipping any fallback not yet tried.
            Object o = ActivityThread.class.getDeclaredMethod("currentApplication").invoke(null);
            if (o != null && o instanceof Application) {
                return (Application) o;
            } else {
                o = Class.forName("android.app.AppGlobals").getDeclaredMethod("getInitialApplication").invoke(null);
                if (o != null && o instanceof Application) {
                    return (Application) o;
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @NotNull
    public final static BMContextHolder INSTANCE = new BMContextHolder();
}
