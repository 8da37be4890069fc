/* Stand-in for the Hummer cashier SDK's engine holder (a payment core, not rebuilt): keeps the application
 * and the cashier pages attached to it; release drops them. */
package com.didi.pay;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class HummerPay {
    private static final HummerPay INSTANCE = new HummerPay();
    private Application application;
    private final List<Activity> activities = new ArrayList<>();

    public static HummerPay getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void attachActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void detachActivity(Activity activity) {
        activities.remove(activity);
    }

    public void release() {
        activities.clear();
    }

    public List<Activity> getActivities() {
        return activities;
    }
}
