/*
 * Tracks foreground versus background by counting activities that have been started but not yet
 * stopped, through callbacks registered on the Application in the constructor. When the count goes
 * from 0 to 1 the app is foreground; when it returns to 0 the app is background, and that moment
 * is stamped in elapsed realtime. The getters delegate to ExternalParam.
 */
package com.didiglobal.carrot.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.RestrictTo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 获取手机状态
 * */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PhoneState {
    /**
     * Starts at 0 while the state already reads foreground, so the app counts as foreground before
     * any activity has started.
     */
    public final AtomicInteger currentExistActivityCount = new AtomicInteger(0);
    public final ExternalParam externalParam = new ExternalParam();

    public PhoneState(Context context){
        registerLifecycleCallbacks(context);
    }

    public int getAppState(){
        return externalParam.getAppState();
    }

    /**
     * Before the first switch to the background, backgroundSince is 0, so this returns the elapsed
     * time since boot.
     */
    public long getBackgroundDuration(){
        return externalParam.getElapsedBackgroundTime();
    }

    public boolean isInBackground(){
        return externalParam.isBackground();
    }

    /**
     * Accepts an Application or any other Context. A null context throws, and the application
     * context must be an Application for the cast to work.
     */
    public final void registerLifecycleCallbacks(Context context){
        Application application;
        if (context instanceof Application){
            application = (Application) context;
        } else {
            application = (Application) context.getApplicationContext();
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) {
                // The check runs before the increment, so only the first started activity switches
                // the state to foreground.
                if (currentExistActivityCount.get() == 0) {
                    externalParam.setAppState(ExternalParam.APP_STATE_FOREGROUND);
                }
                currentExistActivityCount.incrementAndGet();
            }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) {
                // The decrement comes first. For example, when B starts before A stops, the count
                // goes 1 to 2 and then back to 1, so the state never switches to background.
                currentExistActivityCount.decrementAndGet();
                if (currentExistActivityCount.get() == 0) {
                    externalParam.setAppState(ExternalParam.APP_STATE_BACKGROUND);
                }
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static class ExternalParam {
        public static final int APP_STATE_FOREGROUND = 1; // 前台
        public static final int APP_STATE_BACKGROUND = 2; // 后台
        /**
         * Volatile so that threads reading the state see the latest value written by the lifecycle
         * callbacks.
         */
        public volatile int appState = APP_STATE_FOREGROUND;
        public volatile long backgroundSince;

        public int getAppState() {
            return appState;
        }

        public long getElapsedBackgroundTime(){
            return SystemClock.elapsedRealtime() - backgroundSince;
        }

        public boolean isBackground(){
            return appState == APP_STATE_BACKGROUND;
        }

        public void setAppState(int appState) {
            this.appState = appState;
            // backgroundSince is refreshed only on a switch to the background. Going to the
            // foreground leaves the old stamp in place.
            if (this.appState == APP_STATE_BACKGROUND){
                this.backgroundSince = SystemClock.elapsedRealtime();
            }
        }
    }
}
