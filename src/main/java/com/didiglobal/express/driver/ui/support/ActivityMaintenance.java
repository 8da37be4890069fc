/*
 * Lazily created shared helper for the app's live activities. It reads the activity list, count
 * and top activity from ActivityUtils, and it finishes activities either all at once through
 * ActivityUtils or one given list at a time through ActivityStackManager.
 */
package com.didiglobal.express.driver.ui.support;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.didiglobal.express.driver.ActivityStackManager;

import java.util.List;

public class ActivityMaintenance {

    public static ActivityMaintenance instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ActivityMaintenance getInstance() {
        if (instance == null) {
            instance = new ActivityMaintenance();
        }
        return instance;
    }

    public void finishAll() {
        ActivityUtils.finishAllActivities();
    }

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {

    }

    public int getActivityCount() {
        return ActivityUtils.getActivityList().size();
    }

    public List<Activity> getActivityList() {
        return ActivityUtils.getActivityList();
    }

    public Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    /**
     * A null or empty list returns at once. Otherwise each activity is passed to
     * ActivityStackManager with this method's name as the source label.
     */
    public void finishActivities(List<Activity> activities) {
        if (activities == null || activities.isEmpty()) {
            return;
        }
        for (Activity activity : activities) {
            ActivityStackManager.getInstance().finishActivity(activity, true,"ActivityMaintenance.finishActivities");
        }
    }

}
