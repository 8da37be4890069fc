/*
 * Keeps a process-wide floating debug icon and monitor shown over whichever activity was last
 * created, started or resumed, and opens the debug panel dialog on request or after a fatal error.
 * init must run first: it prepares the store, reads the saved icon flag and registers lifecycle
 * callbacks that track the current activity through a weak reference. Every resume re-applies
 * iconVisible and monitorVisible to the new activity, so the set*State methods only flip a flag
 * and update the current activity's window. Only the icon flag is written to the store; the
 * monitor flag lives in memory and starts false in each process.
 */
package com.didi.drn.debugpanel.floatwindow

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.didi.drn.DRNEngine
import com.didi.drn.debugpanel.floatwindow.view.DebugPanelDialogFragment
import com.didi.drn.debugpanel.floatwindow.view.IconFloatWindow
import com.didi.drn.debugpanel.floatwindow.view.MonitorFloatWindow
import com.didi.drn.debugpanel.model.FatalErrorInfo
import com.didi.drn.debugpanel.store.DebugPanelStore
import com.didi.drn.debugpanel.store.ErrorInfoStore
import com.didi.drn.util.Logger
import com.didichuxing.security.safecollector.WsgSecInfo
import com.draberio.bundle.manager.DRNBundleManager
import java.lang.ref.WeakReference

object DebugPanelManager {
    private var prefs: SharedPreferences? = null
    /**
     * Held weakly so this singleton never keeps a finished activity alive; get() can return null
     * once the activity is collected.
     */
    var activityRef: WeakReference<Activity>? = null
        private set
    var iconVisible = false
        private set
    var monitorVisible = false
        private set
    private var dialogFragment: DebugPanelDialogFragment? = null

    fun init(application: Application) {
        DebugPanelStore.init(application)
        // The icon is turned on by default only when no setting has been saved yet and the engine
        // is in debug mode, so a saved choice, including false, is kept.
        if (!DebugPanelStore.hasShowFloatWindowSetting() && DRNEngine.getDebugPanel().isDebugMode()) {
            DebugPanelStore.setShowFloatWindow(true)
        }
        
        // Initialize icon state from store
        iconVisible = DebugPanelStore.isShowFloatWindow()
        
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activityRef = WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                activityRef = WeakReference(activity)
            }

            // Float windows are added through the resumed activity's window manager, so each
            // resume re-shows or hides both windows according to the current flags.
            override fun onActivityResumed(activity: Activity) {
                activityRef = WeakReference(activity)
                showFloatIcon(activity)
                showFloatMonitor(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                Logger.logTagged("123", activity.javaClass.name)
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Windows are hidden only when the tracked activity itself is destroyed;
                // destroying an activity that is no longer tracked leaves them in place.
                if (activityRef?.get() == activity) {
                    if (iconVisible) hideIconFloatWindow()
                    if (monitorVisible) hideMonitorFloatWindow()
                    activityRef = null
                }
            }
        })
    }

    fun clearPrefs() {
        prefs?.edit()?.clear()?.apply()
    }

    fun setIconVisibleState(visible: Boolean) {
        // Looper.myLooper() is null on a thread without a looper, so the logged name is then null.
        val threadName = Looper.myLooper()?.thread?.name
        Logger.logTagged(TAG, "setIconVisibleState, thread is $threadName")
        iconVisible = visible
        if (visible) {
            activityRef?.get()?.let { showFloatIcon(it) }
        } else {
            hideIconFloatWindow()
        }
        // Persisted after the window is updated; init reads this value back on the next start.
        DebugPanelStore.setShowFloatWindow(visible)
    }

    fun setIconVisibleAsync(visible: Boolean) {
        // Runs on the tracked activity's UI thread; with no tracked activity the call does nothing
        // and the flag stays unchanged.
        activityRef?.get()?.runOnUiThread {
            setIconVisibleState(visible)
        }
    }

    fun setMonitorVisibleState(visible: Boolean) {
        val threadName = Looper.myLooper()?.thread?.name
        Logger.logTagged(TAG, "setMonitorVisibleState, thread is $threadName")
        // Unlike the icon flag, this one is not written to the store.
        monitorVisible = visible
        if (visible) {
            activityRef?.get()?.let { showFloatMonitor(it) }
        } else {
            hideMonitorFloatWindow()
        }
    }

    fun setMonitorVisibleAsync(visible: Boolean) {
        activityRef?.get()?.runOnUiThread {
            setMonitorVisibleState(visible)
        }
    }

    fun dismissDialog() {
        dialogFragment?.dismiss()
        // Clearing the field lets openDebugPanel create a new fragment next time.
        dialogFragment = null
    }

    private fun hideIconFloatWindow() {
        IconFloatWindow.hideIcon()
    }

    private fun hideMonitorFloatWindow() {
        MonitorFloatWindow.hideMonitorView()
    }

    private fun showFloatIcon(activity: Activity) {
        Logger.logTagged(TAG, "openFloatIcon, isShowFloatWindow = $iconVisible")
        if (iconVisible) {
            IconFloatWindow.showSafely(activity)
        } else {
            // A false flag actively removes any icon still attached rather than just skipping the
            // show.
            hideIconFloatWindow()
        }
    }

    private fun showFloatMonitor(activity: Activity) {
        Logger.logTagged(TAG, "openFloatMonitor, isShowMonitorFloatWindow = $monitorVisible")
        if (monitorVisible) {
            MonitorFloatWindow.showSafely(activity)
        } else {
            MonitorFloatWindow.hideMonitorView()
        }
    }

    const val TAG = "DRN-Debug-Panel"

    // 判断是否需要上报 DRN debug 工具的使用记录
    fun isNeedReportTrack(): Boolean {
        val isProductEnv = DRNBundleManager.isEnvReady()
        val isDebug = WsgSecInfo.isDebug()
        val isForceReportTrack = DebugPanelStore.isForceReportTrack()
        Logger.logTagged(TAG, "isNeedReportTrack, isProductEnv = " + isProductEnv + ", isDebug = " + isDebug + ", isForceReportTrack = " + isForceReportTrack)
        // 非 Debug 包且为正式环境时上报使用记录
        var isNeedReport = true
        // A forced report always wins; otherwise only a non-debug build on a production
        // environment reports. Example: force false, isDebug false, isProductEnv true gives true;
        // the same with isDebug true gives false.
        if (isForceReportTrack) {
            // isForceReportTrack=true 时始终上报
            isNeedReport = true
        } else if (isDebug || !isProductEnv) {
            // Debug 包或非正式环境不上报
            isNeedReport = false
        }
        Logger.logTagged(TAG, "isNeedReportTrack, isNeedReport = $isNeedReport")
        return isNeedReport
    }

    fun openDebugPanel(errorInfo: FatalErrorInfo? = null) {
        Logger.logTagged(TAG, "openDebugPanel, errorInfo = $errorInfo")
        
        // At most one panel fragment is held; further calls return without showing anything until
        // dismissDialog clears it.
        if (dialogFragment != null) {
            return
        }

        dialogFragment = DebugPanelDialogFragment()
        val activity = activityRef?.get()
        // The panel needs a FragmentActivity; otherwise the fragment is dropped so a later call
        // can try again.
        if (activity is FragmentActivity) {
            dialogFragment?.showPanel(activity, errorInfo)
        } else {
            Logger.logMessage("openDebugPanel", "宿主需继承FragmentActivity")
            dialogFragment = null
        }
    }

    fun openOrangeScreen(errorInfo: FatalErrorInfo) {
        Logger.logTagged(TAG, "openOrangeScreen, errorInfo = ${errorInfo.errorInfo?.title}")
        // The error is always recorded, even when the page setting is off or a panel is already
        // open and openDebugPanel returns early.
        ErrorInfoStore.addErrorInfo(errorInfo)
        if (DebugPanelStore.isShowErrorReasonPage()) {
            Logger.logTagged(TAG, "openOrangeScreen, 可以展示错误原因页")
            openDebugPanel(errorInfo)
        }
    }
}
