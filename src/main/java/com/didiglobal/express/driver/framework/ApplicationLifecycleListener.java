/*
 * Callbacks that mirror the Application lifecycle, each receiving the ApplicationContext first.
 * ApplicationLifecycleHandler calls them by method name through reflection.
 */
package com.didiglobal.express.driver.framework;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Keep;

/**
 * Renaming a method breaks dispatch, because callers pass its name as a string.
 */
@Keep
public interface ApplicationLifecycleListener {
    void onAttachBaseContext(ApplicationContext context, Context base);
    void onCreate(ApplicationContext context);
    void onConfigurationChanged(ApplicationContext context, Configuration newConfig);
    void onLowMemory(ApplicationContext context);
    void onTrimMemory(ApplicationContext context, int level);
    void onTerminate(ApplicationContext context);
}
