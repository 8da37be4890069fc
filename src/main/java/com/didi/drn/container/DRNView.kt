/*
 * Wraps a DRN container in an Android FrameLayout so it can sit in a view hierarchy, while the
 * container's behavior lives in the InternalDRNContainerDelegate passed to the constructor. The
 * view binds itself to that delegate once, at construction. After that it forwards almost every
 * DRNContainer call unchanged: surface creation and preparation, lifecycle, events, performance
 * records, tracing and reload. It keeps no container state beyond its constructor parameters, so
 * load generation, engine state and any prepared surface are whatever the delegate reports. Its
 * own window callbacks only write logs.
 */
package com.didi.drn.container

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.didi.drn.DRNEngine
import com.didi.drn.api.DRNFunction
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.business.delegate.DRNDelegate
import com.didi.drn.business.delegate.DRNLoadResult
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.EmitEventType
import com.didi.drn.util.Logger
import com.facebook.drn.api.ErrorViewDelegate
import com.facebook.react.ReactHost
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.interfaces.fabric.ReactSurface
import kotlin.ReplaceWith
import org.json.JSONException
import org.json.JSONObject

@Keep
class DRNView(
    context: Context,
    private val containerType: ContainerType,
    private val internalDRNContainerDelegate: InternalDRNContainerDelegate
) : FrameLayout(context), DRNContainer{

    /**
     * Returns the context the view was built with, so this override never yields null even though
     * the contract allows it.
     */
    override fun getCurrentContext(): Context? = context

    private val TAG = "DRNView"

    /**
     * Runs after TAG is set, so the delegate learns about this view and its container type before
     * any method can be called on the view. The log records whether DRNEngine was initialized when
     * the view was created.
     */
    init {
        Logger.log("DRN SDK init state:${DRNEngine.isInitialized()}")
        internalDRNContainerDelegate.attachContainerView(this, containerType)
    }


    /**
     * This overload takes an Android Bundle and the one further down takes a WritableNativeMap.
     * Both pass the same five arguments straight through.
     */
    override fun createSurface(
        context: Context,
        parent: ViewGroup,
        moduleName: String,
        bundle: Bundle?,
        startTime: Long,
    ): ReactSurface? {
        return internalDRNContainerDelegate.createSurface(
            context,
            parent,
            moduleName,
            bundle,
            startTime
        )
    }

    /**
     * Not part of DRNContainer; it passes a render trace point to the delegate's emitTraceMarker
     * with the arguments in the same order.
     */
    fun drnRenderTrace(
        event: String,
        traceId: String?,
        timestamp: Long?,
        bundleName: String,
        moduleName: String,
        index: Int,
        extra: JSONObject
    ) {
        internalDRNContainerDelegate.emitTraceMarker(
            event, traceId, timestamp, bundleName, moduleName, index, extra
        )
    }

    /**
     * Runs the DRNContainer default first and then lets the delegate react; onAppShow below uses
     * the same order.
     */
    override fun onAppHide() {
        super.onAppHide()
        internalDRNContainerDelegate.onAppHide()
    }

    override fun onAppShow() {
        super.onAppShow()
        internalDRNContainerDelegate.onAppShow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.logTagged(
            TAG,
            "onAttachedToWindow() called $this"
        )
    }

    /**
     * Also logs a stack trace, so the caller that removed the view can be found in the log. This
     * callback releases nothing itself.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.logWithStackTrace(
            TAG,
            "onDetachedFromWindow() called $this"
        )
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        Logger.logTagged(
            TAG,
            "onWindowVisibilityChanged() called with: visibility = $visibility"
        )
    }

    /**
     * Both stack setters only forward; what the mode values mean is left to the delegate's
     * setTriggerMode.
     */
    fun setIsTopViewStack(isTopViewStack: Boolean) {
        internalDRNContainerDelegate.setStackTop(isTopViewStack)
    }

    fun setViewStackMode(mode: Int) {
        internalDRNContainerDelegate.setTriggerMode(mode)
    }

    override fun createSurface(
        context: Context,
        parent: ViewGroup,
        moduleName: String,
        bundle: WritableNativeMap?,
        startTime: Long
    ): ReactSurface? {
        return internalDRNContainerDelegate.createSurface(context,parent,moduleName,bundle,startTime)
    }

    override fun acquirePageInfo(): JSONObject {
        return internalDRNContainerDelegate.acquirePageInfo()
    }

    /**
     * The !! turns a null event name or null function into a NullPointerException here, before the
     * delegate is called.
     */
    override fun addLocalEvent(eventName: String?, function: DRNFunction?) {
        internalDRNContainerDelegate.addLocalEvent(eventName!!,function!!)
    }

    override fun attachReactNative(reactHost: ReactHost) {
        return internalDRNContainerDelegate.attachReactNative(reactHost)
    }

    /**
     * Both this and getCurrentLoadGeneration reach the counter through the delegate; the view
     * caches nothing.
     */
    override fun bumpLoadGeneration(): Int {
        return internalDRNContainerDelegate.bumpLoadGeneration()
    }

    /**
     * As in addLocalEvent, a null name or null args throws at the !! before anything is forwarded.
     */
    @Deprecated("Deprecated in Java")
    override fun callJSFunction(functionName: String?, args: JSONObject?) {
        return internalDRNContainerDelegate.callJSFunction(functionName!!,args!!)
    }

    override fun emitEvent(eventName: String, eventType: EmitEventType, args: JSONObject?) {
        return internalDRNContainerDelegate.emitEvent(eventName,eventType,args)
    }

    override fun enforceUpgrade() {
        return internalDRNContainerDelegate.enforceUpgrade()
    }

    override fun fetchArguments(drnInstanceInfo: DRNInstanceInfo, args: JSONObject?) {
        return internalDRNContainerDelegate.fetchArguments(drnInstanceInfo,args)
    }

    override fun getBundleConfig(): JSONObject {
        return internalDRNContainerDelegate.getBundleConfig()
    }

    override fun getContainerState(): Int {
        return internalDRNContainerDelegate.getContainerState()
    }

    override fun getCurEngineState(): String {
        return internalDRNContainerDelegate.getCurEngineState()
    }

    override fun getCurrentLoadGeneration(): Int {
        return internalDRNContainerDelegate.getCurrentLoadGeneration()
    }

    override fun getDRNDelegate(): DRNDelegate? {
        return internalDRNContainerDelegate.getDRNDelegate()
    }

    override fun getDRNTraceId(): String? {
        return internalDRNContainerDelegate.getDRNTraceId()
    }


    override fun getFTraceId(): String {
        return internalDRNContainerDelegate.getFTraceId()
    }

    @Throws(JSONException::class)
    override fun getPerformanceEvent(traceId: String): JSONObject {
        return internalDRNContainerDelegate.getPerformanceEvent(traceId)
    }

    override fun getReactHost(): ReactHost? {
        return internalDRNContainerDelegate.getReactHost()
    }

    override fun getReloadState(): Boolean {
        return internalDRNContainerDelegate.getReloadState()
    }

    @Throws(JSONException::class)
    override fun handleException(result: DRNLoadResult, delegate: ErrorViewDelegate?) {
        return internalDRNContainerDelegate.handleException(result,delegate)
    }

    override fun onDestroy(activity: Activity?) {
        return internalDRNContainerDelegate.onDestroy(activity)
    }

    override fun onEngineRemoved(delegate: ErrorViewDelegate?) {
        return internalDRNContainerDelegate.onEngineRemoved(delegate)
    }

    override fun onEngineState(state: String) {
        return internalDRNContainerDelegate.onEngineState(state)
    }

    override fun onPause(activity: Activity?) {
        return internalDRNContainerDelegate.onPause(activity)
    }

    override fun onPerformanceItem(
        item: String,
        value: Long
    ): Map<String, Long> {
        return internalDRNContainerDelegate.onPerformanceItem(item,value)
    }

    @Throws(JSONException::class)
    override fun onRenderSuccess(pid: Int) {
        return internalDRNContainerDelegate.onRenderSuccess(pid)
    }

    override fun onResume(activity: Activity?) {
        return internalDRNContainerDelegate.onResume(activity)
    }

    /**
     * The view has no surface field, and startPreparedSurface takes no argument, so the delegate
     * has to keep track of what this call prepared.
     */
    override fun prepareSurface(
        context: Context,
        parent: ViewGroup,
        moduleName: String,
        bundle: WritableNativeMap?,
        startTime: Long
    ): ReactSurface? {
        return internalDRNContainerDelegate.prepareSurface(context,parent,moduleName,bundle,startTime)
    }

    override fun putPerformanceEvent(
        eventName: String,
        time: Long,
        source: String,
        type: String,
        eventKey: String?
    ) {
        return internalDRNContainerDelegate.putPerformanceEvent(eventName,time,source,type,eventKey)
    }

    override fun reload(context: Context, reason: String): Boolean {
        return internalDRNContainerDelegate.reload(context, reason)
    }

    override fun setDRNDelegate(delegate: DRNDelegate) {
        return internalDRNContainerDelegate.setDRNDelegate(delegate)
    }

    /**
     * Kept for callers that still use the older business delegate type. The deprecation message
     * points them to setDRNDelegate.
     */
    @Deprecated(
        "Use setDRNDelegate(delegate: DRNDelegate) instead.",
        replaceWith = ReplaceWith("com.didi.drn.business.delegate.DRNDelegate")
    )
    override fun setDelegate(delegate: DRNBusinessDelegate) {
        return internalDRNContainerDelegate.setDelegate(delegate)
    }

    override fun showErrorView(errorViewDelegate: ErrorViewDelegate) {
        return internalDRNContainerDelegate.showErrorView(errorViewDelegate)
    }

    override fun startPreparedSurface() {
        return internalDRNContainerDelegate.startPreparedSurface()
    }
}
