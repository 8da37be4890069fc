/*
 * No-op base implementation of ApplicationLifecycleListener. Subclasses override only the events
 * they need, and the attach callback keeps the ApplicationContext in appContext for later use.
 */
package com.didiglobal.express.driver.framework;

import android.content.Context;
import android.content.res.Configuration;

public abstract class AbstractApplicationLifecycleListener implements ApplicationLifecycleListener {
    public ApplicationContext appContext;
    @Override
    public void onAttachBaseContext(ApplicationContext context, Context base) {
        // A subclass that overrides this method must call super, or appContext is not set.
        this.appContext = context;
    }
    @Override
    public void onCreate(ApplicationContext context) {}
    @Override
    public void onConfigurationChanged(ApplicationContext context, Configuration newConfig) {}
    @Override
    public void onLowMemory(ApplicationContext context) {}
    @Override
    public void onTrimMemory(ApplicationContext context, int level) {}
    @Override
    public void onTerminate(ApplicationContext context) {}
}
