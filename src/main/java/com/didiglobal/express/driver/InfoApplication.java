/*
 * Tracks the resumed activity and asks InfoUIController to check for info to show on it. onCreate
 * registers this object both as an EventBus subscriber and as an activity lifecycle callback. Each
 * resume records the activity and queues an idle handler that unlocks the controller and runs
 * checkInfo once the main queue is idle, and each pause clears the reference. Three events,
 * delivered on the main thread, also trigger checkInfo or showNotToListInfo against the tracked
 * activity.
 */
package com.didiglobal.express.driver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import com.blankj.utilcode.util.ActivityUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.bean.NotToListEvent;
import com.didiglobal.express.driver.event.InfoIdeaEvent;
import com.didiglobal.express.driver.event.InfoNotifyEvent;
import com.didiglobal.express.driver.framework.AbstractApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.ApplicationContext;
import com.didiglobal.express.driver.framework.ApplicationLifecycleListener;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.info.InfoUIController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ServiceProvider(value = {ApplicationLifecycleListener.class}, priority = 1)
public class InfoApplication extends AbstractApplicationLifecycleListener implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "ExpressDriver_InfoApplication";
    // Set on resume and cleared on pause, so it is null between screens; the InfoNotify and
    // InfoIdea handlers pass it on as is, null included.
    public Activity currentActivity;

    // Uses whatever activity is current when the queue goes idle, not the one from the resume that
    // queued it, and skips the check if there is none or it is finishing.
    public MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (currentActivity != null && !currentActivity.isFinishing()) {
                InfoUIController.getInstance().unlock();
                InfoUIController.getInstance().checkInfo(currentActivity);
            }
            // Removing itself and returning false both take the handler off the queue, so each
            // queued resume triggers at most one check.
            Looper.myQueue().removeIdleHandler(idleHandler);
            return false;
        }
    };

    @Override
    public void onCreate(ApplicationContext context) {
        super.onCreate(context);
        EventService.registerIfAbsent(this);
        registerCallbacks(context);
    }

    public final void registerCallbacks(ApplicationContext context) {
        context.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InfoNotifyEvent event) {
        LogService.getInstance().infoWithTag(TAG, "receive infoNotifyEvent");

        InfoUIController.getInstance().checkInfo(currentActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotToListEvent event) {
        LogService.getInstance().infoWithTag(TAG, "receive NotToListEvent");
        // Falls back to the top activity when no activity is resumed, so this handler does not
        // pass null.
        Activity activity = currentActivity == null ? ActivityUtils.getTopActivity() : currentActivity;
        InfoUIController.getInstance().showNotToListInfo(activity, event.getInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InfoIdeaEvent event) {
        LogService.getInstance().infoWithTag(TAG, "receive InfoIdeaEvent");
        InfoUIController.getInstance().checkInfo(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
        // The check waits for the idle handler so that it runs after the resumed activity's
        // pending main-thread work.
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // If no other activity resumes before the queue goes idle, a pending idle handler then
        // finds null and does nothing.
        this.currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
