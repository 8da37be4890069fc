/*
 * Reads the Android framework's private activity-record map from the current ActivityThread by
 * reflection, once when the class is first initialized, and keeps that map object in a static
 * field. Both lookups walk its values and read each record's private fields, logging any
 * reflection failure and going on to the next record.
 */
package com.didiglobal.express.driver.framework;

import android.app.Activity;
import android.app.ActivityThread;

import com.didiglobal.express.driver.service.log.LogService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ActivityRecordHolder {
    /**
     * Loaded during class initialization; every later call iterates this same map object rather
     * than reading the field again.
     */
    private static final Map activityRecords = loadActivityRecords();

    static List<Activity> getActivities() {
        Class activityRecordClazz;
        Field activityField;
        List<Activity> activities = new ArrayList<>();
        for (Object o : activityRecords.values()) {
            try {
                activityRecordClazz = o.getClass();
                // The field is looked up from each record's runtime class, since the records are
                // only typed as Object here.
                activityField = activityRecordClazz.getDeclaredField("activity");
                activityField.setAccessible(true);
                activities.add((Activity) activityField.get(o));
            } catch (Exception e) {
                LogService.getInstance().error("DriverApplication", e.getLocalizedMessage(), e);
            }
        }
        return activities;
    }

    /**
     * 获取第一个未暂停的Activity
     */
    static Activity getActivity() {
        // Stays null when the map is empty or every record is paused or unreadable.
        Activity activity = null;
        for (Object o : activityRecords.values()) {
            try {
                Class clazz = o.getClass();
                Field pauseField = clazz.getDeclaredField("paused");
                pauseField.setAccessible(true);
                boolean paused = pauseField.getBoolean(o);
                if (!paused) {
                    Field activityField = clazz.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = (Activity) activityField.get(o);
                    break;
                }
            } catch (Exception e) {
                LogService.getInstance().error("DriverApplication", e.getLocalizedMessage(), e);
            }
        }
        return activity;
    }

    /**
     * Returns an empty map when mActivities cannot be read, and the failure is only logged.
     */
    private static final Map loadActivityRecords() {
        Field declaredField;
        Map map = null;
        ActivityThread activityThread = ActivityThread.currentActivityThread();
        try {
            declaredField = ActivityThread.class.getDeclaredField("mActivities");
            declaredField.setAccessible(true);
            map = (Map) declaredField.get(activityThread);
        } catch (Exception e) {
            LogService.getInstance().error("DriverApplication", e.getLocalizedMessage(), e);
        }
        // With a null or unreadable field, the loops in both lookups run zero times.
        return map == null ? Collections.emptyMap() : map;
    }

    private ActivityRecordHolder() {

    }

}
