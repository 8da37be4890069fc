/*
 * Keeps one shared camera state for the process: a weak reference to the current BaseActivity and
 * a suppressed flag. Callers reach the single instance through obtain() and register the activity
 * with setActivity. After that, finishActivity and isActivityVisible can act on it, and both
 * return false while no live activity is held.
 */
package com.didi.nb_camera.base;

import java.lang.ref.WeakReference;

/**
 * 相机状态管理
 */
public class NBCameraState {


    /**
     * Weak, so this long-lived instance does not keep a closed activity from being garbage
     * collected.
     */
    public WeakReference<BaseActivity> activityRef;

    public boolean suppressed = false;


    public NBCameraState() {
    }


    public static class NBCameraStateHolder {
        /**
         * Built when the holder class is first initialized, which the JVM does once.
         */
        public static final NBCameraState INSTANCE = new NBCameraState();


        public static NBCameraState getInstance() {
            return INSTANCE;
        }
    }

    public static NBCameraState obtain() {
        return NBCameraStateHolder.getInstance();
    }

    /**
     * Returns true only if a live activity was found and finish() was called on it.
     */
    public boolean finishActivity() {
        if (activityRef != null) {
            BaseActivity baseActivity = activityRef.get();
            if (baseActivity != null) {
                baseActivity.finish();
                return true;
            }
        }
        return false;
    }

    public boolean isActivityVisible() {
        boolean isVisible = false;
        if (activityRef != null) {
            BaseActivity baseActivity = activityRef.get();
            if (baseActivity != null) {
                isVisible = !baseActivity.isPaused();
            }
        }
        return isVisible;
    }


    public boolean isNotSuppressed() {
        return !suppressed;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public void setActivity(BaseActivity activity) {
        // Replaces any earlier reference; passing null leaves a reference whose get() is null.
        this.activityRef = new WeakReference<>(activity);
    }


    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
