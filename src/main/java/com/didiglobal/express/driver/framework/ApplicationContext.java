/*
 * Accessors for the running application (version, channel, process and foreground state, current
 * activities and manifest meta-data), passed first to every lifecycle listener callback.
 */
package com.didiglobal.express.driver.framework;

import android.app.Activity;
import android.app.Application;

import java.util.List;

public interface ApplicationContext {
    Application getApplication();
    String getVersionName();
    int getVersionCode();
    String getAppName();
    String getChannelId();
    boolean isInForeground();
    boolean isMainProcess();
    boolean isDebuggable();

    Activity getActivity();
    List<Activity> getActivities();


    <T> T getMetaData(String key);
}
