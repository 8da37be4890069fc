/*
 * Wraps a ReactHostImpl, passes each ReactHost call straight to it, and adds the bookkeeping
 * needed to share one React Native engine among several containers. Containers register through
 * attachContainer and detachContainer. When the last one leaves, moveToState enters the not-in-use
 * state, which either starts an idle timer or calls clearHost at once. clearHost, the error and
 * force-upgrade states, and releaseEngine all end in destroyWithReason, which unregisters the
 * force-upgrade receiver set up by bindBundleKey before destroying the instance. Engine exceptions
 * arrive through handleException and are wrapped and dispatched together with the currently active
 * container.
 */
package com.facebook.react.runtime

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.didi.drn.DRNEngine
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.business.delegate.DRNLoadResult
import com.didi.drn.datamodel.BundleKey
import com.didi.drn.exception.DRNExceptionUtils
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.errorview.ErrorViewDelegateImpl
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.exception.type.DRNJavaFatalException
import com.didi.drn.exception.type.ExceptionFrom
import com.didi.drn.exception.type.JavascriptException
import com.didi.drn.util.Const
import com.didi.drn.util.DRNCountDownTimer
import com.didi.drn.util.ForceUpgradeBroadcastReceiver
import com.didi.drn.util.Logger
import com.draberio.bundle.manager.util.DRNBundleBroadcastUtil
import com.facebook.drn.api.ErrorViewDelegate
import com.facebook.drn.trace.ReactLifecycleRouteRegistry
import com.facebook.react.MemoryPressureRouter
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JSExceptionHandler
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.bridge.queue.ReactQueueConfiguration
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.interfaces.TaskInterface
import com.facebook.react.interfaces.fabric.ReactSurface
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.uimanager.events.EventDispatcher
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Being a JSExceptionHandler as well as a ReactHost lets the object that owns the engine receive
 * its exceptions in handleException and tie them to one of its own containers.
 */
class DRNReactHostDelegate(
    reactHostImpl: ReactHostImpl
) : ReactHost, JSExceptionHandler {
    private val logTag = "DRNReactHostDelegate"

    private val reactHostImpl: ReactHostImpl = reactHostImpl
    /**
     * The synchronized set uses itself as the lock, so every compound step here (size check,
     * iteration, remove-then-check-empty) runs inside synchronized(attachedContainers); being a
     * HashSet, it keeps no insertion order.
     */
    internal val attachedContainers: MutableSet<DRNContainer> =
        Collections.synchronizedSet(HashSet())
    /**
     * Starts at 0; only moveToState changes it, and its ordering rule decides which transitions
     * are accepted.
     */
    private var engineState = AtomicInteger(0)
    /**
     * Uptime in milliseconds of the last move into the using state or explicit updateLastTimeStamp
     * call; 0 until the first one.
     */
    private var lastTimeStamp: Long = 0
    /**
     * Created at most once, by the first bindBundleKey with a non-preload key, and unregistered in
     * destroyWithReason.
     */
    private var forceUpgradeBroadcastReceiver: ForceUpgradeBroadcastReceiver? = null
    /**
     * Sum of the identity hash and the uptime in milliseconds at construction; e.g. a hash of 1000
     * at uptime 5000 gives 6000.
     */
    val uniqueId: Long = hashCode().toLong() + SystemClock.uptimeMillis()
    val counter = AtomicLong(0)


    private val reloading: AtomicBoolean = AtomicBoolean(false)
    /**
     * Idle policy read by moveToState: only the default value 3 defers clearing to notInUseTimer,
     * and any other value clears the host at once.
     */
    private var style = AtomicInteger(3)
    /**
     * Starts false, so a hide event can only be emitted after a show event has been emitted.
     */
    private var appVisible = AtomicBoolean(false)
    /**
     * Read from configuration under the reuse-engine switch, falling back to 2 * 60 * 1000 =
     * 120000 when unset.
     */
    private val notInUseTimeout =
        DRNEngine.trace.getInt("switch_drn_reuse_engine", "not_in_use_time", 2 * 60 * 1000)
    /**
     * Started when the engine becomes unused under style 3; if nothing cancels it first, onFinish
     * tears the host down through clearHost. Moving to the using, error or force-upgrade state, or
     * calling releaseEngine, cancels it.
     */
    private val notInUseTimer = object : DRNCountDownTimer(notInUseTimeout.toLong()) {
        override fun onFinish() {
            Logger.logTagged(logTag, "NOT_IN_USE_STATE with timeout... " + curBundleKey)
            clearHost()
        }
    }
    private val upgrading = AtomicBoolean(false)

    /**
     * Set by bindBundleKey; clearHost uses it to drop this host from the pool, and the upgrade
     * flags are keyed by its bundle name.
     */
    internal var curBundleKey: BundleKey? = null

    /** Whether the common (third-party base) bundle has been loaded into this engine. */
    @Volatile
    var isCommonBundleLoaded = false

    /** Whether a business bundle was loaded into this engine ahead of its page. */
    @Volatile
    var isBizBundlePreloaded = false

    /** The build of the base bundle this engine runs (0 when unknown). */
    val baseBuildVersion: AtomicLong = AtomicLong(0)


    fun setStyle(style: Int) {
        this.style.set(style)
    }

    fun getEventDispatcher(): EventDispatcher? {
        return reactHostImpl.eventDispatcher
    }

    override fun start(): TaskInterface<Void> {
        return reactHostImpl.start()
    }

    override fun reload(reason: String): TaskInterface<Void> {
        return reactHostImpl.reload(reason)
    }

    override fun destroy(reason: String, ex: Exception?): TaskInterface<Void> {
        return reactHostImpl.destroy(reason, ex)
    }

    /** Destroys the instance and tells onDestroyFinished whether that went without error. */
    fun destroy(
        reason: String,
        ex: Exception?,
        onDestroyFinished: Function1<Boolean, Unit>
    ): TaskInterface<Void> {
        // For a bolts Task the callback runs once destroy finishes, with true unless it faulted,
        // and since continueWith returns a non-null task the fallback is skipped; any other task
        // type gets the callback immediately with its current fault status.
        val task = reactHostImpl.destroy(reason, ex)
        (task as? com.facebook.react.runtime.internal.bolts.Task<Void>)?.continueWith { done ->
            onDestroyFinished(!done.isFaulted())
            null
        } ?: onDestroyFinished(!task.isFaulted())
        return task
    }

    override fun onConfigurationChanged(context: Context) {
        reactHostImpl.onConfigurationChanged(context)
    }

    override fun onHostLeaveHint(activity: Activity?) {
        reactHostImpl.onHostLeaveHint(activity)
    }

    override fun onHostResume(
        activity: Activity?,
        defaultBackButtonImpl: DefaultHardwareBackBtnHandler?
    ) {
        reactHostImpl.onHostResume(activity, defaultBackButtonImpl)
    }

    override fun onHostResume(activity: Activity?) {
        reactHostImpl.onHostResume(activity)
    }

    override fun onHostPause(activity: Activity?) {
        reactHostImpl.onHostPause(activity)
    }

    override fun onHostPause() {
        reactHostImpl.onHostPause()
    }

    override fun onHostDestroy(activity: Activity?) {
        reactHostImpl.onHostDestroy(activity)
    }

    override fun onHostDestroy() {
        reactHostImpl.onHostDestroy()
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        reactHostImpl.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        return reactHostImpl.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        reactHostImpl.onNewIntent(intent)
    }

    override fun onWindowFocusChange(hasFocus: Boolean) {
        reactHostImpl.onWindowFocusChange(hasFocus)
    }

    override val devSupportManager: DevSupportManager?
        get() = reactHostImpl.devSupportManager

    override fun addReactInstanceEventListener(listener: ReactInstanceEventListener) {
        reactHostImpl.addReactInstanceEventListener(listener)
    }

    override fun removeReactInstanceEventListener(listener: ReactInstanceEventListener) {
        reactHostImpl.removeReactInstanceEventListener(listener)
    }

    override fun createSurface(
        context: Context,
        moduleName: String,
        initialProps: Bundle?
    ): ReactSurface {
        // The interface promises a non-null surface, so a null from the implementation throws
        // IllegalStateException here.
        return checkNotNull(reactHostImpl.createSurface(context, moduleName, initialProps))
    }

    /** A surface whose initial properties come as a bridge map. */
    fun createSurface(
        context: Context,
        componentName: String,
        initialProps: WritableNativeMap?
    ): ReactSurface? {
        // Converts the map with Arguments.toBundle, a null map stays null, and unlike the override
        // a null surface is returned as is.
        return reactHostImpl.createSurface(context, componentName, initialProps?.let { Arguments.toBundle(it) })
    }

    override val memoryPressureRouter: MemoryPressureRouter
        get() = reactHostImpl.memoryPressureRouter

    override val lifecycleState: LifecycleState
        get() = reactHostImpl.lifecycleState

    override val reactQueueConfiguration: ReactQueueConfiguration?
        get() = reactHostImpl.reactQueueConfiguration

    override fun addBeforeDestroyListener(onBeforeDestroy: Function0<Unit>) {
        reactHostImpl.addBeforeDestroyListener(onBeforeDestroy)
    }

    override fun removeBeforeDestroyListener(onBeforeDestroy: Function0<Unit>) {
        reactHostImpl.removeBeforeDestroyListener(onBeforeDestroy)
    }

    override val currentReactContext: ReactContext?
        get() = reactHostImpl.currentReactContext

    override fun invalidate() {
        reactHostImpl.invalidate()
    }

    fun getActiveContainer(): DRNContainer? {
        // Holding the lock keeps the size check, the scan and elementAt on one consistent content
        // while other threads attach or detach.
        synchronized(attachedContainers) {
            if (attachedContainers.isNotEmpty()) {
                if (attachedContainers.size == 1) {
                    // Only one container, use it.
                    return attachedContainers.elementAt(0)
                }

                // There are multiple containers, find the active one (if available).
                for (container in attachedContainers) {
                    // A container in the normal state wins; the first one met in hash iteration
                    // order is taken.
                    if (container.getContainerState() == DRNContainer.RN_CONTAINER_STATE_NORMAL) {
                        return container
                    }
                }

                // No active container, pick the last one.
                return attachedContainers.elementAt(attachedContainers.size - 1)
            }
        }
        // Reached only when no container is attached.
        return null
    }

    /**
     * Returns the live set, not a copy; callers that iterate it must hold its lock as the methods
     * here do.
     */
    fun getAttachedContainers(): MutableSet<DRNContainer> {
        return attachedContainers
    }

    fun getCurBundleKey(): BundleKey? {
        return curBundleKey
    }

    fun getEngineState(): Int {
        return engineState.get()
    }

    fun getStyle(): Int {
        return style.get()
    }

    fun isUpgrading(): Boolean {
        return upgrading.get()
    }

    fun isUpgradeCompleted(): Boolean {
        // False when no key is bound or the key has no bundle name; otherwise reads the flag
        // shared by all delegates through the companion map, defaulting to false.
        val bundleKey = curBundleKey ?: return false
        val bundleName = bundleKey.bundleName ?: return false
        return upgradeCompletedByKey[bundleName] ?: false
    }

    fun isReloading(): Boolean {
        return reloading.get()
    }

    fun setReloading(reloading: Boolean) {
        this.reloading.set(reloading)
    }

    /**
     * Prepares lifecycle tracking for a reload of the given bundle.
     */
    fun prepareReloadLifecycle(bundleName: String?) {
        // Null or empty bundle names are ignored, so no route is begun.
        if (bundleName.isNullOrEmpty()) {
            return
        }
        // Any Throwable from the registry is caught and only logged, so a tracing failure never
        // interrupts the reload.
        try {
            val reason =
                ReactLifecycleRouteRegistry.LifecycleReason.RELOAD
            val reloadPageId =
                ReactLifecycleRouteRegistry.beginPageRoute(bundleName, reason)
            // React Native 0.76 has no slot to hand the route id to the instance, so the route
            // stays in the registry until it is released or expires.
            Logger.logTagged(logTag, "prepareReloadLifecycle routeId=$reloadPageId")
        } catch (t: Throwable) {
            Logger.logTagged(
                logTag,
                "prepareReloadLifecycleAttempt skipped: ${t.javaClass.simpleName} ${t.message}"
            )
        }
    }

    fun getNativeModule(): Collection<NativeModule> {
        return reactHostImpl.nativeModules
    }

    override fun handleException(exception: Exception) {
        // JavaScript errors keep their message, title, fatal flag and origin data but are
        // re-tagged as coming from the engine; anything else becomes a fatal Java exception with a
        // fixed title and an extra built by DRNExceptionUtils.offerExtra.
        val exceptionRequest =
            if (exception is JavascriptException) {
                ExceptionRequest(
                    JavascriptException(
                        exception.message,
                        exception.title,
                        exception.isFatal,
                        ExceptionFrom.ENGINE
                    ),
                    getActiveContainer(),
                    exception.originData,
                    this
                )
            } else {
                // Only the non-JavaScript path opens this trace section.
                DRNEngine.trace.startSection("DRN-TRACE-EXCEPTION", "handleException CALL")
                ExceptionRequest(
                    DRNJavaFatalException(
                        exception.message,
                        "DRN引擎错误（引擎发生错误）",
                        ExceptionFrom.ENGINE
                    ),
                    getActiveContainer(),
                    DRNExceptionUtils.offerExtra(true, "handleHostException, engine is error"),
                    this)
            }
        // Both kinds go to the same dispatcher with the container active at the time of the call,
        // which is null when nothing is attached.
        ExceptionDistributionCenter.dispatch(exceptionRequest)
    }

    fun moveToState(newState: Int) {
        val oldState = engineState.get()
        Logger.logTagged(logTag, "moveToState..., oldState:${oldState}" + ",newState:" + newState)
        // A change is accepted when it raises the state or when old and new are both even; e.g. 2
        // to 4 and 4 to 2 pass, while 3 to 2 is dropped along with the timer and cleanup below.
        // Repeating the same odd state is dropped too, while repeating an even one passes.
        if (newState > oldState || ((oldState % 2 == 0) && (newState % 2 == 0))) {
            engineState.set(newState)
            when (newState) {
                Const.CONST_USING_STATE -> {
                    // Cancelling here stops a timeout started during an earlier idle spell from
                    // clearing a host that is in use again.
                    notInUseTimer.cancel()
                    updateLastTimeStamp()
                }

                // not in use: style 3 waits for the timeout before clearing
                Const.CONST_NOT_IN_USE_STATE -> {
                    // Under style 3 the host survives until notInUseTimer finishes; any other
                    // style clears it immediately.
                    if (getStyle() == 3) {
                        notInUseTimer.start()
                    } else {
                        clearHost()
                    }
                }

                // Both states tear the host down at once, and the timer is cancelled so it cannot
                // run clearHost a second time later.
                Const.CONST_ERROR_STATE, Const.CONST_FORCE_UPGRADE_STATE -> {
                    notInUseTimer.cancel()
                    clearHost()
                }

                else -> {}
            }
        }
    }

    /**
     * Forgets all containers first, then removes this host from the normal pool by its bound key
     * (skipped when none is bound) and from the dev and preload pools, runs onHostDestroy and
     * finally destroys the instance.
     */
    private fun clearHost() {
        synchronized(attachedContainers) {
            attachedContainers.clear()
        }
        curBundleKey?.let {
            DRNEngine.getReactHostPool().removeReactHost(it)
        }
        DRNEngine.getReactHostPool().removeDevReactHost(this)
        DRNEngine.getReactHostPool().removePreloadReactHost(this)
        onHostDestroy()
        destroyWithReason("clearContext")
    }

    fun destroyWithReason(reason: String) {
        // The receiver is unregistered only when an application is available, but destroy runs in
        // every case.
        val application = DRNEngine.getApplication()
        if (application != null) {
            val receiver = forceUpgradeBroadcastReceiver
            if (receiver != null) {
                DRNBundleBroadcastUtil.unregisterReceiver(application, receiver)
            }
        }
        // No exception is passed, so the destroy carries only the reason string.
        destroy(reason, null)
    }

    fun attachContainer(drnContainer: DRNContainer) {
        Logger.logTagged(
            logTag,
            "attachDRNContainer..., $drnContainer ,size :${attachedContainers.size}"
        )
        synchronized(attachedContainers) {
            attachedContainers.add(drnContainer)
        }
    }

    fun detachContainer(drnContainer: DRNContainer) {
        Logger.logTagged(
            logTag,
            "detachDRNContainer..., $drnContainer ,size :${attachedContainers.size}"
        )
        val isEmpty: Boolean
        // Removing and testing emptiness under one lock makes the check reflect this removal
        // rather than an attach made by another thread in between.
        synchronized(attachedContainers) {
            attachedContainers.remove(drnContainer)
            isEmpty = attachedContainers.isEmpty()
        }
        // An empty set sends the engine to not-in-use, which may start the idle timer or clear the
        // host, and emits the hide event if the app was marked visible.
        if (isEmpty) {// 没有容器依赖后 进入 NOT_IN_USE
            moveToState(Const.CONST_NOT_IN_USE_STATE)
            emitAppHideEvent()
        }
    }

    fun bindBundleKey(bundleKey: BundleKey) {
        curBundleKey = bundleKey
        // The receiver is created once per delegate and never for a preload key; later calls only
        // replace curBundleKey.
        if (forceUpgradeBroadcastReceiver == null && !bundleKey.isPreload()) {
            // The receiver reaches this delegate through a WeakReference, so the registration
            // alone does not keep the delegate reachable.
            forceUpgradeBroadcastReceiver = ForceUpgradeBroadcastReceiver(
                bundleKey.bundleName, WeakReference(this@DRNReactHostDelegate)
            )

            val application = DRNEngine.getApplication()
            if (application != null) {
                val receiver = forceUpgradeBroadcastReceiver
                if (receiver != null) {
                    Logger.logTagged(
                        logTag,
                        "bindBundleKey() called register DRNBundleBroadcast Receiver"
                    )
                    DRNBundleBroadcastUtil.registerReceiver(
                        application,
                        receiver
                    )
                }
            }
        } else {
            Logger.logTagged(logTag, "bindBundleKey ..., mForceUpgradeBroadcastReceiver is registed")
        }
    }

    fun setUpgrading(upgrading: Boolean) {
        this.upgrading.set(upgrading)
    }

    fun handleLoadResult(rs: DRNLoadResult, errorViewDelegate: ErrorViewDelegate?) {
        // Every container gets the load result first, because the error state below runs
        // clearHost, which empties the set.
        synchronized(attachedContainers) {
            val iterator: MutableIterator<DRNContainer> = attachedContainers.iterator()
            while (iterator.hasNext()) {
                val container: DRNContainer = iterator.next()
                container.handleException(rs, errorViewDelegate)
            }
        }
        moveToState(Const.CONST_ERROR_STATE)
    }

    // True when no attached container is in the active state (1).
    fun areAllContainersActive(): Boolean {
        synchronized(attachedContainers) {
            for (container in attachedContainers) {
                if (container.getContainerState() == DRNContainer.RN_CONTAINER_STATE_NORMAL) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * Each attached container is told the engine is going away, using its delegate's custom error
     * view when one is provided and a default ErrorViewDelegateImpl otherwise. The timer is then
     * cancelled so it cannot fire clearHost on a destroyed host. Unlike clearHost, this leaves the
     * container set and the pools untouched.
     */
    fun releaseEngine() {
        synchronized(attachedContainers) {
            val it = attachedContainers.iterator()
            while (it.hasNext()) {
                val container = it.next()
                var errorViewDelegate: ErrorViewDelegate = ErrorViewDelegateImpl()
                val drnDelegate = container.getDRNDelegate()
                if (drnDelegate != null) {
                    val customErrorView = drnDelegate.provideCustomErrorView()
                    if (customErrorView != null) {
                        errorViewDelegate = customErrorView
                    }
                }
                container.onEngineRemoved(errorViewDelegate)
            }
        }
        notInUseTimer.cancel()
        onHostDestroy()
        destroyWithReason("removeEldestReactHost")
    }

    /**
     * The lock is held while every container enforces the upgrade, so the set cannot change
     * mid-iteration.
     */
    fun notifyContainersUpgrade() {
        synchronized(attachedContainers) {
            Logger.logTagged(logTag, "notifyContainerUpgrade ,mAttachedContainers size is :${attachedContainers.size}")
            val iterator: MutableIterator<DRNContainer> = attachedContainers.iterator()
            while (iterator.hasNext()) {
                val container: DRNContainer = iterator.next()
                container.enforceUpgrade()
            }
        }
    }

    fun updateLastTimeStamp() {
        Logger.logTagged(logTag, "latestTimeStamp...")
        // uptimeMillis does not advance in deep sleep, so the stamp counts only time the device
        // was awake.
        lastTimeStamp = SystemClock.uptimeMillis()
    }

    fun <T : NativeModule> hasNativeModule(nativeModuleInterface: Class<T>): Boolean {
        return reactHostImpl.hasNativeModule(nativeModuleInterface)
    }

    fun <T : NativeModule?> getNativeModule(nativeModuleInterface: Class<T>): T? {
        return reactHostImpl.getNativeModule(nativeModuleInterface)
    }

    override fun toString(): String {
        return "DRNReactHostDelegate(reactHostImpl=$reactHostImpl, mAttachedContainers=$attachedContainers, mEngineState=$engineState, mTimeStamp=$lastTimeStamp, mStyle=$style, mCurBundleKey=$curBundleKey)"
    }

    fun hasJsModule(moduleName: String): Boolean {
        return reactHostImpl.isSurfaceWithModuleNameAttached(moduleName)
    }

    fun getNativeModuleByName(nativeModuleName: String): NativeModule? {
        return reactHostImpl.getNativeModule(nativeModuleName)
    }

    fun loadBundle(jsBundleLoader: JSBundleLoader, jsBundleLoadCallback: JSBundleLoadCallback) {
        // The callback gets the error's message, or an empty string when the task has no error or
        // the error has no message.
        reactHostImpl.loadBundle(jsBundleLoader).continueWith { task ->
            jsBundleLoadCallback.onComplete(task.getError()?.message ?: "")
            null
        }
    }

    fun getLastTimeStamp(): Long {
        return lastTimeStamp
    }

    fun addSurface(reactSurfaceImpl: ReactSurfaceImpl) {
        reactHostImpl.attachSurface(reactSurfaceImpl)
    }

    fun removeSurface(reactSurfaceImpl: ReactSurfaceImpl) {
        reactHostImpl.detachSurface(reactSurfaceImpl)
    }

    fun hasSurface(reactSurfaceImpl: ReactSurfaceImpl): Boolean {
        return reactHostImpl.isSurfaceAttached(reactSurfaceImpl)
    }

    fun emitAppHideEvent() {
        // compareAndSet emits only on a visible-to-hidden transition, so repeated calls emit once;
        // the flag flips even without a current React context, in which case no event is sent.
        if (appVisible.compareAndSet(true, false)) {
            Logger.logTagged(logTag, "emitAppHideEvent() called with: ON_APP_HIDE " + this)
            reactHostImpl.currentReactContext?.emitDeviceEvent("ON_APP_HIDE")
        }
    }

    fun emitAppShowEvent() {
        Logger.logTagged(logTag, "emitAppShowEvent() called")
        // Mirrors emitAppHideEvent: only the first call, or the first after a hide, emits
        // ON_APP_SHOW.
        if (appVisible.compareAndSet(false, true)) {
            Logger.logTagged(logTag, "called with: ON_APP_SHOW " + this)
            reactHostImpl.currentReactContext?.emitDeviceEvent("ON_APP_SHOW")
        }
    }

    fun getFabricUIManager(): FabricUIManager? {
        return reactHostImpl.uiManager
    }

    fun setUpgradeCompleted(isCompleted: Boolean) {
        // Does nothing without a bound bundle name. The flag goes into the shared map, so other
        // delegates bound to the same bundle name see it in isUpgradeCompleted.
        val bundleName = curBundleKey?.bundleName ?: return
        upgradeCompletedByKey[bundleName] = isCompleted
        if (isCompleted) {
            // Completion moves the engine to the force-upgrade state, which cancels the idle timer
            // and clears the host.
            moveToState(Const.CONST_FORCE_UPGRADE_STATE)
        }
    }

    fun releaseSurface(reactSurfaceImpl: ReactSurfaceImpl) {
        reactHostImpl.stopSurface(reactSurfaceImpl)
    }

    companion object {
        /**
         * Living in the companion object, the map is shared by every delegate in the process and
         * outlives any single host.
         */
        val upgradeCompletedByKey = ConcurrentHashMap<String, Boolean>()
    }

}
