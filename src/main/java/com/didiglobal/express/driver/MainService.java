/*
 * Bound service that ties app-wide events to the process lifetime. It is on the event bus from
 * onCreate to onDestroy, clears cached driver data and stops recording on logout, and exits the
 * process when the user removes the task.
 */
package com.didiglobal.express.driver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.didiglobal.express.driver.audiorecord.FreightRecordManager;
import com.didiglobal.express.driver.event.ChangeDriverStatusEvent;
import com.didiglobal.express.driver.event.LogoutEvent;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.ExitAppUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainService extends Service {
    public static final String TAG = "ExpressDriver_MainService";
    /**
     * onBind returns this plain Binder, which offers no service-specific methods; binding only
     * keeps the service running.
     */
    public final IBinder binder = new Binder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // registerIfAbsent pairs with unregisterIfRegistered in onDestroy, so the @Subscribe
        // methods receive events only while the service exists.
        EventService.registerIfAbsent(this);
    }

    @Override
    public void onDestroy() {
        EventService.unregisterIfRegistered(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        LogService.getInstance().warnWithTag(TAG, "receive logout event, clear cache.");
        //登出时清理缓存
        DriverManager.getInstance().clearCache();
        FreightRecordManager.getInstance().stopRecord();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LogService.getInstance().infoWithTag(TAG, "onTaskRemoved()");
        // Stops the service before exiting, so swiping the app away ends the whole process.
        stopSelf();
        ExitAppUtil.INSTANCE.exitProcess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverStatusChange(ChangeDriverStatusEvent event) {
    }
}
