/*
 * Keeps weak references to activities in creation order, adding on create and removing on destroy,
 * so the last entry is the newest activity still tracked. The router reads this list through
 * getActivities, oldest first with collected entries pruned, and through getTopActivity. Only the
 * created and destroyed callbacks change state, so the tracker must be registered with the
 * Application before the activities it should see are created.
 */
package com.draberio.common.router.core.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * activity lifecycle
 * 用 WeakReference 避免 Activity 泄漏
 */
class ActivityStackTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Order is creation order rather than resume order, so an older activity brought to the front
     * keeps its earlier position.
     */
    private val activityRefs: MutableList<WeakReference<Activity>> = mutableListOf()

    private fun isCleared(ref: WeakReference<Activity>): Boolean {
        return ref.get() == null
    }

    private fun isSameOrCleared(activity: Activity, ref: WeakReference<Activity>): Boolean {
        return ref.get() == null || ref.get() == activity
    }

    fun removeClearedRefs() {
        activityRefs.removeAll { isCleared(it) }
    }

    fun getActivities(): List<Activity> {
        val result = ArrayList<Activity>()
        for (ref in activityRefs) {
            ref.get()?.let { result.add(it) }
        }
        removeClearedRefs()
        return result
    }

    fun getTopActivity(): Activity? {
        // Only the last reference is checked, so null is returned if it was collected before its
        // destroy callback, even when older activities remain.
        return activityRefs.lastOrNull()?.get()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityRefs.add(WeakReference(activity))
    }

    override fun onActivityDestroyed(activity: Activity) {
        // This one pass drops every entry for the destroyed activity and any references that were
        // already collected.
        activityRefs.removeAll { isSameOrCleared(activity, it) }
    }

    override fun onActivityStarted(activity: Activity) {
        // noop
    }

    override fun onActivityResumed(activity: Activity) {
        // noop
    }

    override fun onActivityPaused(activity: Activity) {
        // noop
    }

    override fun onActivityStopped(activity: Activity) {
        // noop
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // noop
    }
}
