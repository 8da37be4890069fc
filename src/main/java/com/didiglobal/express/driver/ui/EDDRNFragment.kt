/*
 * Extends DRNFragment with lifecycle logging, a dev-mode label over the activity window, routing
 * of permission results to EasyPermissions callbacks, and a queue of work that waits until the
 * fragment is resumed. moduleName is read in onCreate for the dev label, so withInstanceConfig
 * must run before onCreate for the label to include it. postWhenReady and postDelayedWhenReady run
 * tasks on the main looper and queue them while the fragment is paused or its activity is
 * finishing. onResume drains that queue in order. The fragment is on the event bus only between
 * onStart and onStop.
 */
package com.didiglobal.express.driver.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.drn.container.DRNFragment
import com.didi.drn.core.DRNInstanceConfig
import com.didiglobal.express.driver.dokit.DevModeKit
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.event.ReLoadEvent
import com.didiglobal.express.driver.service.event.EventService
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.utils.ScreenUtils
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import java.util.LinkedList
import java.util.Queue
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

open class EDDRNFragment : DRNFragment() {

    private var permissionCallbacks: EasyPermissions.PermissionCallbacks? = null
    private var instanceConfig: DRNInstanceConfig? = null
    /**
     * FIFO queue of deferred tasks, used from main-looper callbacks and onResume; it is not
     * synchronized.
     */
    private var pendingTasks: Queue<Runnable?> = LinkedList()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True between onResume and onPause; isReadyToRun combines it with the activity check.
     */
    private var resumed = false
    private var fullUrl: String? = null
    private val className = this.javaClass.name
    private var moduleName: String? = null
    private var devInfoView: DevInfoView? = null

    /**
     * fullUrl tags the base URL with this fragment's hashCode: baseUrl "x?a=1" and hash 42 give
     * "x?a=1&drn-native-stack-tag=42". Initial properties are always an empty map, and the cast
     * throws ClassCastException unless the converter returns a WritableNativeMap. A null config is
     * stored but leaves moduleName and fullUrl unchanged.
     */
    fun withInstanceConfig(instanceConfig: DRNInstanceConfig?): EDDRNFragment {
        this.instanceConfig = instanceConfig
        if (instanceConfig != null) {
            val commonProps: HashMap<String?, Any?> = HashMap<String?, Any?>()
            val props: WritableMap = GsonConverter.toWritableMap(commonProps, false)
            moduleName = instanceConfig.moduleName
            fullUrl = instanceConfig.baseUrl + "&drn-native-stack-tag" +
                    "=" + hashCode()
            instanceConfig.initialProperties = props as WritableNativeMap
        }
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (DevModeKit.IS_DEV_MODE) {
            // Inside apply, this is the hosting activity, so the label goes on its decor view,
            // just below the status bar, with the gray-config name and module name.
            getActivity()?.apply {
                val decorView = window?.decorView
                if (decorView != null && decorView is ViewGroup) {
                    val devInfoView = DevInfoView.create(this)
                    this@EDDRNFragment.devInfoView = devInfoView
                    val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
                    devInfoView.y = statusBarHeight.toFloat()
                    devInfoView.visibility = View.VISIBLE
                    devInfoView.setText("DRN" + getEnvName(Env.getDefaultDrnGrayConfig()) + moduleName)
                    decorView.addView(devInfoView)
                }
            }
        }
        LogService.getInstance()
            .infoWithTag(TAG, "[onCreate] " + className)
    }

    /**
     * Maps 0, 1 and 2 to the matching entry and any other value, such as -1 or 5, to the last one.
     */
    private fun getEnvName(type: Int): String {
        val names = arrayOf("远程", "平台", "自定义")
        return if (type >= 0 && type < 3) {
            names[type]
        } else {
            names[2]
        }
    }

    fun getModuleName(): String? {
        return moduleName
    }

    /**
     * Always false here; hasPermanentlyDeniedPermission calls the superclass version instead.
     */
    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        LogService.getInstance().infoWithTag(TAG, "[onViewStateRestored] " + className)
    }

    /**
     * Returning false leaves every key event unhandled by this fragment.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        if (devInfoView != null && DevModeKit.IS_DEV_MODE) {
            devInfoView!!.visibility = View.VISIBLE
        }
        LogService.getInstance().infoWithTag(TAG, "[onResume] " + className)
        // The render-finish log is posted to the root view, so it runs after the current
        // main-thread work; without a view nothing is logged.
        scheduleRenderFinish()
        // Set before draining so readiness checks from here on pass; queued tasks run directly
        // without a second check.
        resumed = true
        var runnable = pendingTasks.poll()
        while (runnable != null) {
            runnable.run()
            runnable = pendingTasks.poll()
        }
    }

    override fun onPause() {
        super.onPause()
        // Hidden on every pause, while onResume shows it again only in dev mode.
        if (devInfoView != null) {
            devInfoView!!.visibility = View.GONE
        }
        LogService.getInstance().infoWithTag(TAG, "[onPause] " + className)
        resumed = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogService.getInstance().infoWithTag(TAG, "[onSaveInstanceState] " + className)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionCallbacks != null) {
            EasyPermissions.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                permissionCallbacks!!
            )
        }
    }

    fun setPermissionCallbacks(callbacks: EasyPermissions.PermissionCallbacks) {
        permissionCallbacks = callbacks
    }

    // Runs the task now if the fragment is ready, otherwise queues it until onResume
    fun postWhenReady(task: Runnable) {
        // Readiness is checked when the posted block runs, not when postWhenReady is called, so a
        // fragment paused in between queues the task.
        mainHandler.post {
            if (isReadyToRun()) {
                task.run()
            } else {
                pendingTasks.offer(task)
            }
        }
    }

    /**
     * postDelayed is a delay in milliseconds; readiness is checked only after it elapses, and a
     * not-ready task then waits for the next onResume, not a new delay.
     */
    fun postDelayedWhenReady(r: Runnable, postDelayed: Int) {
        mainHandler.postDelayed({
            if (isReadyToRun()) {
                r.run()
            } else {
                pendingTasks.offer(r)
            }
        }, postDelayed.toLong())
    }

    fun getFullUrl(): String? {
        return fullUrl
    }

    /**
     * Delivered on the main thread only while registered, between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReLoadEvent?) {
        event.toString()
    }

    fun scheduleRenderFinish() {
        val rootView = getView()
        if (rootView != null) {
            rootView.post { logPageRenderFinish() }
        }
    }

    /**
     * Returns true at the first permission whose superclass rationale check is false, and false
     * for an empty list or when every check is true; a null element throws at the '!!'.
     */
    fun hasPermanentlyDeniedPermission(permissions: List<String?>): Boolean {
        for (permission in permissions) {
            val rsp: Boolean = super.shouldShowRequestPermissionRationale(permission!!)
            if (!rsp) {
                return true
            }
        }
        return false
    }

    open fun isActivityAlive(): Boolean {
        val activity = getActivity()
        return activity != null && !activity.isFinishing()
    }

    /**
     * Open so subclasses can change it; both queueing methods consult it.
     */
    open fun isReadyToRun(): Boolean {
        return isActivityAlive() && resumed
    }

    override fun onDetach() {
        LogService.getInstance().infoWithTag(TAG, "[onDetach] " + className)
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
        LogService.getInstance().infoWithTag(TAG, "[onStart] " + className)
        // Registering here and unregistering in onStop, before super.onStop, limits event delivery
        // to the started state.
        EventService.registerIfAbsent(this)
    }

    override fun onStop() {
        LogService.getInstance().infoWithTag(TAG, "[onStop] " + className)
        EventService.unregisterIfRegistered(this)
        super.onStop()
    }

    override fun onDestroy() {
        LogService.getInstance().infoWithTag(TAG, "[onDestroy] " + className)
        super.onDestroy()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogService.getInstance().infoWithTag(TAG, "[onAttach] " + className)
    }

    companion object {
        private const val TAG = "EDDRNFragment"
    }

    fun logPageRenderFinish() {
        LogService.getInstance().infoWithTag(TAG, "[onPageRenderFinish] " + className)
    }
}
