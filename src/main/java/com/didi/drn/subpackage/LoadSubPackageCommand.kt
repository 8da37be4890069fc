/*
 * Loads a React Native sub-package on request and settles the caller's promise at most once. Each
 * call starts a LoadChunkSession, which fetches the package through DRNBundleManager and then
 * loads the file into the page's React host. Fetch errors, an invalid state, load exceptions and
 * timeouts all go through retryOrFail. That method either starts a new attempt with a fresh
 * attempt id or completes the session as failed. LoadChunkTimeoutGuard runs one countdown and
 * pauses it while the app is in the background. The companion keeps weak registries that let a
 * page destroy or module invalidate end any running session as a page quit.
 */
package com.didi.drn.subpackage

import android.os.SystemClock
import com.didi.drn.DRNEngine
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.lifecycle.DRNState
import com.didi.drn.offline.DRNOfflineBundleProcessor
import com.didi.drn.trace.marker.DRNBusinessMarker
import com.didi.drn.trace.util.BundlePathNormalizer
import com.didi.drn.util.DRNCountDownTimer
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackDataPoint
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.didichuxing.omega.sdk.Omega
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.GetBundleStatus
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DRNSubPackageMeta
import com.draberio.bundle.manager.model.DRNSubPackageParam
import com.facebook.drn.trace.BundleTraceRouteRegistry
import com.facebook.drn.trace.DRNRouteAwareJSBundleLoader
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.runtime.JSBundleLoadCallback
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * 子包加载命令
 */
@ServiceProvider(ITurboModuleCommand::class)
class LoadSubPackageCommand : AbsSubPackageCommand() {
    /**
     * Log tag for instance code. The companion cannot reach this property, so it repeats the
     * literal.
     */
    private val tag = "LoadSubPackageCommand"

    companion object {
        /**
         * Guards both registries. The cancel entry points only copy a registry under this lock and
         * run the callbacks after releasing it.
         */
        private val lock = Any()
        /**
         * Weak keys let an entry vanish once its container is collected. Linked sets keep
         * registration order, which is also the order in which cancelByContainer fires the
         * callbacks.
         */
        private val containerCancelRegistrations = WeakHashMap<DRNContainer, MutableSet<CancelRegistration>>()
        /**
         * Same structure as the container registry, keyed by the React context whose turbo module
         * may be invalidated.
         */
        private val turboModuleCancelRegistrations = WeakHashMap<ReactApplicationContext, MutableSet<CancelRegistration>>()
        /**
         * Starts at 1. Each session takes the next value as its loadId, which tells apart sessions
         * that share a trace id in the markers.
         */
        private val loadSessionIdCounter = AtomicLong(1)

        /**
         * Ends every session registered for this container, each as a page quit. A null container,
         * or one with no registrations, does nothing.
         */
        fun cancelByContainer(container: DRNContainer?) {
            if (container == null) return
            val registrations = synchronized(lock) {
                // Copying to a list lets each callback unregister itself from the live set without
                // modifying the set this loop walks.
                containerCancelRegistrations[container]?.toList().orEmpty()
            }
            Logger.logTagged("LoadSubPackageCommand", "LoadSubPackageCommand cancelByContainer")
            registrations.forEach {
                try {
                    // The reason string reaches the session's callback as its code. It is stored
                    // as the cancel reason in the page-quit marker.
                    it.cancel("container page destroy")
                } finally {
                    // In finally, so the registration is removed even if the callback throws. A
                    // session that already unregistered itself through complete() makes this a
                    // no-op.
                    unregisterPageExitCancel(container, it)
                }
            }
        }

        /**
         * Counterpart of cancelByContainer for an invalidated turbo module. It uses the same
         * snapshot-then-callback pattern and the reason string "turbo module invalidate".
         */
        fun cancelByTurboModuleInvalidate(context: ReactApplicationContext?) {
            if (context == null) return
            val registrations = synchronized(lock) {
                turboModuleCancelRegistrations[context]?.toList().orEmpty()
            }
            Logger.logTagged("LoadSubPackageCommand", "LoadSubPackageCommand cancelByTurboModuleInvalidate")
            registrations.forEach {
                try {
                    it.cancel("turbo module invalidate")
                } finally {
                    unregisterModuleInvalidateCancel(context, it)
                }
            }
        }

        /**
         * Adds a registration for the context and returns a closure that removes it again. The
         * closure holds only a weak reference, so a pending session does not keep the context
         * alive. Once the context is collected the closure does nothing, since the weak map has
         * already dropped that entry.
         */
        private fun registerModuleInvalidateCancel(
            context: ReactApplicationContext,
            callback: (String) -> Unit
        ): () -> Unit {
            val registration = CancelRegistration(callback)
            synchronized(lock) {
                turboModuleCancelRegistrations.getOrPut(context) { linkedSetOf() }.add(registration)
            }
            val contextRef = WeakReference(context)
            return {
                contextRef.get()?.let { unregisterModuleInvalidateCancel(it, registration) }
            }
        }

        /**
         * Same as registerModuleInvalidateCancel but keyed by container. With a null container
         * nothing is registered and a no-op closure is returned. That session can then end only by
         * success, failure, timeout or module invalidation.
         */
        private fun registerPageExitCancel(
            container: DRNContainer?,
            callback: (String) -> Unit
        ): () -> Unit {
            if (container == null) {
                Logger.logTagged("LoadSubPackageCommand", "LoadSubPackageCommand DRNContainer is empty")
                return {}
            }
            val registration = CancelRegistration(callback)
            synchronized(lock) {
                containerCancelRegistrations.getOrPut(container) { linkedSetOf() }.add(registration)
            }
            val containerRef = WeakReference(container)
            return {
                containerRef.get()?.let { unregisterPageExitCancel(it, registration) }
            }
        }

        /**
         * Removing a registration that is already gone is harmless, so an explicit unregister and
         * the finally in the cancel loop may both run. An emptied set is dropped so the map keeps
         * no empty entries.
         */
        private fun unregisterModuleInvalidateCancel(
            context: ReactApplicationContext,
            registration: CancelRegistration
        ) {
            synchronized(lock) {
                turboModuleCancelRegistrations[context]?.let {
                    it.remove(registration)
                    if (it.isEmpty()) {
                        turboModuleCancelRegistrations.remove(context)
                    }
                }
            }
        }

        /**
         * Container-side twin of unregisterModuleInvalidateCancel, with the same empty-set
         * cleanup.
         */
        private fun unregisterPageExitCancel(
            container: DRNContainer,
            registration: CancelRegistration
        ) {
            synchronized(lock) {
                containerCancelRegistrations[container]?.let {
                    it.remove(registration)
                    if (it.isEmpty()) {
                        containerCancelRegistrations.remove(container)
                    }
                }
            }
        }

        /**
         * Builds the first step of each cancel callback. It only turns off retries; the caller
         * finishes the session afterwards. The flag is set before completion, so a failure handled
         * at the same moment sees canRetry false and cannot start another attempt. compareAndSet
         * logs only the first disabling, and a finished session is left untouched.
         */
        private fun buildDisableRetryAction(
            retryState: LoadChunkRetryState,
            retryDisabled: AtomicBoolean,
            logTag: String
        ): (String, SubPackageEvent) -> Unit {
            return { reason, event ->
                if (!retryState.isFinished && retryDisabled.compareAndSet(false, true)) {
                    Logger.logTagged(
                        "LoadSubPackageCommand",
                        "$logTag disable retry only, reason=$reason, event=${event.event}"
                    )
                }
            }
        }
    }

    /**
     * 当前指令 Key
     */
    override fun getCommandName(): String {
        // Key under which this ITurboModuleCommand is dispatched.
        return "loadChunk"
    }

    /**
     * 子包加载
     *
     * @param reactContext 上下文
     * @param params 分包参数
     * @param timeout 超时时间
     * @param retryCount 重试次数
     */
    override fun loadSubPackage(
        reactContext: ReactApplicationContext,
        params: DRNSubPackageParam,
        timeout: Long,
        retryCount: Int,
        promise: Promise?
    ) {
        // Every call gets its own session. Only the companion registries and the load id counter
        // are shared between calls.
        LoadChunkSession(
            reactContext = reactContext,
            params = params,
            timeout = timeout,
            retryCount = retryCount,
            promise = promise
        ).start()
    }

    fun requestSubPackage(
        params: DRNSubPackageParam,
        traceId: String?,
        taskId: Long = 0L,
        callback: (DRNBundleResult<DRNSubPackageMeta>) -> Unit
    ) {
        // A null traceId is passed on as an empty string. The bundle manager invokes callback with
        // the result; this method returns without waiting.
        DRNBundleManager.getSubPackageWithTrace(params, callback, traceId ?: "", taskId)
    }

    /**
     * Looks up the host for this context, takes its first attached container and reads the "url"
     * field of its page info. That value goes through resolveDrnFrom. Any missing step yields
     * resolveDrnFrom of an empty string.
     */
    private fun getCurrentPageUrl(reactContext: ReactApplicationContext): String {
        val container = DRNEngine.getReactHostPool().findReactHostByContext(reactContext)
            ?.attachedContainers
            ?.firstOrNull()
        val pageInfo = container?.acquirePageInfo()
        val pageUrl = pageInfo?.optString("url").orEmpty()
        return TrackDataPoint.resolveDrnFrom(pageUrl)
    }

    /**
     * Uses the host's active container, whereas getCurrentPageUrl uses the first attached one. The
     * two can differ when a host has several containers.
     */
    private fun getContainer(reactContext: ReactApplicationContext): DRNContainer? {
        return DRNEngine.getReactHostPool().findReactHostByContext(reactContext)?.getActiveContainer()
    }

    /**
     * Called only from the success callback, hence success = true. The duration comes from
     * uptimeMillis, not from the wall-clock telemetry fields.
     */
    private fun trackSubPackageLoad(
        duration: Long,
        bundle: String,
        version: String,
        buildVersion: Long,
        module: String,
        subPackage: String,
        bundleType: Int = 2,
        pageUrl: String
    ) {
        Logger.logTagged(tag, "trackSubPackageLoad() called with: duration = $duration, bundleName = $bundle, bundleVersion = $version, buildVersion = $buildVersion, moduleName = $module, subPackageName = $subPackage, bundleType = $bundleType")
        TrackDataPoint.reportPerformance(
            drnEvent = "engine_bundle_load",
            success = true,
            duration = duration,
            drnBundleName = bundle,
            drnFrom = pageUrl,
            drnBundleVersion = version,
            buildVersion = buildVersion,
            drnPageName = module,
            bundleType = bundleType,
            drnSubpackageName = subPackage,
            deps = null
        )
    }

    /**
     * Mutable per-session record, flushed by reportTelemetry once the session completes. A time of
     * 0 means the stage was never reached, and it is reported as "{}". Each paused flag records
     * whether the app was backgrounded at that instant.
     */
    private class LoadChunkTelemetry(
        val bundleName: String,
        val bundleVersion: String,
        val subPackageName: String,
        val timeoutMs: Long,
        val retryCount: Int
    ) {
        var beginTime: Long = 0L
        var endTime: Long = 0L
        var pausedAtBegin: Boolean = false
        var pausedAtEnd: Boolean = false

        /**
         * Written once per attempt, so after retries these hold only the last attempt's download
         * window. pausedAtFail is set at the end of a download whether it succeeded or failed.
         */
        var downloadStartTime: Long = 0L
        var downloadEndTime: Long = 0L
        var pausedAtStart: Boolean = false
        var pausedAtFail: Boolean = false

        /**
         * Set only when an attempt reaches loadBundle. They stay 0 if every attempt failed during
         * download.
         */
        var jsLoadStartTime: Long = 0L
        var jsLoadEndTime: Long = 0L
        var pausedAtLoadStart: Boolean = false
        var pausedAtLoadEnd: Boolean = false

        /**
         * Copied from the guard's sticky flag at completion: true if the app went to the
         * background at any point during the session.
         */
        var isBackgrounded: Boolean = false

        var isPageQuit: Boolean = false
        var pageQuitTime: Long = 0L

        /**
         * Moves through "begin", "download", "load" and "end". handleTimeout reads it to pick
         * which timeout marker to emit.
         */
        var stage: String = "begin"
        var lastError: String = ""
        var finalResult: String = ""

        /**
         * -1 means no fetch has succeeded. A successful fetch sets each to 0 or 1, and later
         * successful attempts overwrite them.
         */
        var isLocal: Int = -1
        var isHash: Int = -1
    }

    /**
     * Listens to app state so that time spent in the background does not count against the
     * timeout: onBackground pauses the countdown and onForeground resumes it. The listener is
     * added only in start(), after construction, so the callbacks never run before timeoutTimer is
     * assigned. It is an inner class only to reach the outer tag.
     */
    private inner class LoadChunkTimeoutGuard(
        timeoutMs: Long,
        private val finishedRef: AtomicBoolean,
        private val onTimeout: () -> Unit
    ) : DRNState.DRNAppStateListener {
        @Volatile
        private var pausedByBackground: Boolean = false

        /**
         * Sticky: set on the first background and never cleared. pausedByBackground, by contrast,
         * tracks the current state.
         */
        val isBackgrounded = AtomicBoolean(false)

        override fun onForeground() {
            pausedByBackground = false
            Logger.logTagged(tag, "[SubPackage] onActive() called timer resume()")
            timeoutTimer.resume()
        }

        override fun onBackground() {
            pausedByBackground = true
            isBackgrounded.set(true)
            Logger.logTagged(tag, "[SubPackage] onBackground() called timer pause()")
            timeoutTimer.pause()
        }

        /**
         * Counts down timeoutMs. onFinish checks finishedRef because the session may complete just
         * as the countdown ends; without the check a finished session would start a retry or a
         * second failure.
         */
        private val timeoutTimer = object : DRNCountDownTimer(timeoutMs) {
            override fun onFinish() {
                if (finishedRef.get()) {
                    Logger.logTagged(tag, "[SubPackage] timeout onFinish() but already finished, ignore")
                    return
                }
                Logger.logTagged(tag, "[SubPackage] loadChunk timeout reached, delegate to onTimeout")
                onTimeout()
            }
        }

        /**
         * Call once, right after the session registers its cancel hooks and before the first
         * attempt, so the first fetch is already timed.
         */
        fun start() {
            DRNState.addAppStateListener(this)
            timeoutTimer.start()
        }

        /**
         * Starts the same timer again for the next attempt. A finished session is skipped so its
         * timer does not restart after dispose.
         */
        fun restartTimerForRetry() {
            if (finishedRef.get()) {
                Logger.logTagged(tag, "[SubPackage] restartTimerForRetry() but already finished, ignore")
                return
            }
            timeoutTimer.start()
        }

        /**
         * Reached only through finishOnce, so it runs at most once per session. It stops the
         * countdown and detaches from app-state events.
         */
        fun dispose() {
            timeoutTimer.cancel()
            DRNState.removeAppStateListener(this)
        }

        fun isPaused(): Boolean = pausedByBackground
    }

    /**
     * Attempt ids start at 0 and nextAttempt makes the first one 1. remainingRetries starts at
     * maxRetries, so a session makes at most maxRetries + 1 attempts. For example, retryCount 2
     * allows attempts 1, 2 and 3. A zero or negative value allows no retries.
     */
    private class LoadChunkRetryState(maxRetries: Int) {
        private val remainingRetries = AtomicInteger(maxRetries)
        private val currentAttemptId = AtomicInteger(0)
        private val lastFailedAttemptId = AtomicInteger(0)
        /**
         * Shared with LoadChunkTimeoutGuard so the timer can see completion without a reference to
         * the session.
         */
        val finishedRef = AtomicBoolean(false)

        fun nextAttempt(): Int = currentAttemptId.incrementAndGet()

        fun getCurrentAttemptId(): Int = currentAttemptId.get()

        val isFinished: Boolean
            get() = finishedRef.get()

        fun getRemainingRetries(): Int = remainingRetries.get()

        fun isCurrentAttempt(attemptId: Int): Boolean = attemptId == currentAttemptId.get()

        /**
         * compare-and-set loop that decrements only while the count is positive, so concurrent
         * callers never take it below zero. With remain = 1 and two callers, one CAS wins and
         * returns true; the other rereads 0 and returns false.
         */
        fun consumeRetry(): Boolean {
            while (true) {
                val remain = remainingRetries.get()
                if (remain <= 0) {
                    return false
                }
                if (remainingRetries.compareAndSet(remain, remain - 1)) {
                    return true
                }
            }
        }

        /**
         * Handles one failed attempt. Failures for a finished session or a stale attempt are
         * dropped. canRetry false goes straight to onFinalFail without consuming a retry.
         */
        fun onAttemptFailed(
            attemptId: Int,
            canRetry: Boolean,
            onRetry: () -> Unit,
            onFinalFail: () -> Unit
        ) {
            if (finishedRef.get() || !isCurrentAttempt(attemptId)) return
            // Dedupes failures within one attempt. If a timeout and a fetch failure both report
            // attempt 2 before attempt 3 starts, getAndSet returns 2 for the second one, which
            // then stops here.
            if (lastFailedAttemptId.getAndSet(attemptId) == attemptId) return

            if (canRetry && consumeRetry()) {
                onRetry()
            } else {
                onFinalFail()
            }
        }

        /**
         * Only the first caller flips finishedRef and runs block; later success, failure or cancel
         * paths do nothing. dispose runs in finally, so the timer stops even if block throws.
         */
        fun finishOnce(timeoutGuard: LoadChunkTimeoutGuard, block: () -> Unit) {
            if (!finishedRef.compareAndSet(false, true)) return
            try {
                block()
            } finally {
                timeoutGuard.dispose()
            }
        }
    }

    /**
     * One load from start to a single completion. Every async callback carries the attempt id it
     * was started with and is discarded once the session is finished or that id is no longer
     * current.
     */
    private inner class LoadChunkSession(
        private val reactContext: ReactApplicationContext,
        private val params: DRNSubPackageParam,
        private val timeout: Long,
        private val retryCount: Int,
        private val promise: Promise?
    ) {

        /**
         * Read from the container at start. While it is null or empty, reportEvent drops every
         * marker, though telemetry is still sent.
         */
        private var traceId: String? = null
        /**
         * Plain flag limiting the missing-trace diagnostic to one per session.
         */
        private var missingTraceIdLogged = false
        /**
         * Unregister closures returned by the registries. complete() invokes them and clears them
         * so they run once.
         */
        private var pageExitCancel: (() -> Unit)? = null
        private var moduleInvalidateCancel: (() -> Unit)? = null
        /**
         * Empty until a fetch succeeds. It can hold the literal "null", because toString() on a
         * null path gives that string; hasValidSubPackagePath rejects both cases.
         */
        private var subPackagePath = ""

        private val retryState = LoadChunkRetryState(retryCount)
        /**
         * Set by the page-exit and module-invalidate callbacks. retryOrFail and hasRetriesLeft
         * read it, so once set no further attempt starts.
         */
        private val disableRetryOnly = AtomicBoolean(false)
        private val logTag = "[SubPackage][${params.subPackageName}]"

        private val timeoutGuard = LoadChunkTimeoutGuard(
            timeoutMs = timeout,
            finishedRef = retryState.finishedRef,
            onTimeout = { handleTimeout() }
        )

        private val telemetry = LoadChunkTelemetry(
            bundleName = params.bundleName,
            bundleVersion = params.bundleVersion,
            subPackageName = params.subPackageName,
            timeoutMs = timeout,
            retryCount = retryCount
        )

        /**
         * Taken when the session is constructed and added to every marker payload under both
         * "loadId" and "load_id".
         */
        private val loadId = loadSessionIdCounter.getAndIncrement()

        fun start() {
            // Wall-clock times feed telemetry only. The success duration reported by
            // trackSubPackageLoad uses SystemClock.uptimeMillis.
            telemetry.beginTime = System.currentTimeMillis()
            telemetry.pausedAtBegin = timeoutGuard.isPaused()
            telemetry.stage = "begin"
            val container = getContainer(reactContext)
            // traceId must be set before the first reportEvent, which drops markers while it is
            // null or empty. Otherwise the START marker would be lost.
            traceId = container?.getDRNTraceId()
            reportEvent(eventName = "DRN_CHUNK_LOAD", eventType = "START")

            val disableRetry = buildDisableRetryAction(
                retryState = retryState,
                retryDisabled = disableRetryOnly,
                logTag = logTag
            )

            // Registered before the timer and first attempt start, so a page exit during the first
            // fetch is already caught. Retries are disabled first, then the session completes as a
            // page quit.
            pageExitCancel = registerPageExitCancel(container) { code ->
                disableRetry(code, SubPackageEvent.Page_Exit)
                completeAsPageQuit(code)
            }

            // Same as the page-exit hook but fired by cancelByTurboModuleInvalidate for this
            // context.
            moduleInvalidateCancel = registerModuleInvalidateCancel(reactContext) { code ->
                disableRetry(code, SubPackageEvent.Module_Invalidate)
                completeAsPageQuit(code)
            }

            timeoutGuard.start()
            startLoadChunk()
        }

        /**
         * Starts one attempt. It runs at session start and again from each retry's onRetry.
         * nextAttempt makes callbacks of every earlier attempt stale.
         */
        private fun startLoadChunk() {
            if (retryState.isFinished) {
                Logger.logTagged(tag, "$logTag startLoadChunk() but already finished, ignore")
                return
            }

            val currentAttemptId = retryState.nextAttempt()
            Logger.logTagged(
                tag,
                "$logTag loadChunk start attempt=$currentAttemptId, remainingTimeoutRetries=${retryState.getRemainingRetries()}"
            )
            telemetry.downloadStartTime = System.currentTimeMillis()
            telemetry.pausedAtStart = timeoutGuard.isPaused()
            telemetry.stage = "download"
            reportEvent(
                eventName = "DRN_CHUNK_FETCH",
                eventType = "START",
                attemptId = currentAttemptId
            )

            // A fresh id from nextTraceId is passed as the task id for each request. Since a
            // timeout retry does not cancel the earlier request, its late result is discarded by
            // the staleness check below.
            requestSubPackage(params, traceId, DRNOfflineBundleProcessor.nextTraceId()){ drnAssetResult ->
                if (retryState.isFinished) {
                    Logger.logTagged(tag, "$logTag getSubPackage callback after finished, ignore. attempt=$currentAttemptId")
                    return@requestSubPackage
                }
                if (!retryState.isCurrentAttempt(currentAttemptId)) {
                    Logger.logTagged(
                        tag,
                        "$logTag getSubPackage callback ignored, stale attempt=$currentAttemptId, currentAttemptId=${retryState.getCurrentAttemptId()}"
                    )
                    return@requestSubPackage
                }
                val code = drnAssetResult.code
                // Any non-zero result code counts as a fetch failure and goes to the retry
                // decision.
                if (code != 0) {
                    handleGetSubPackageFailure(currentAttemptId, code, drnAssetResult.message, params)
                    return@requestSubPackage
                }

                telemetry.downloadEndTime = System.currentTimeMillis()
                telemetry.pausedAtFail = timeoutGuard.isPaused()
                val data = drnAssetResult.data
                telemetry.isLocal = if (data?.isLocal == true) 1 else 0
                // isHash is 1 when the result carries a non-empty package hash, otherwise 0,
                // including when data is null.
                telemetry.isHash = if (data?.packageHash.isNullOrEmpty()) 0 else 1

                subPackagePath = data?.absolutePath.toString()
                reportEvent(
                    eventName = "DRN_CHUNK_FETCH",
                    eventType = "END",
                    attemptId = currentAttemptId
                )
                Logger.logTagged(tag, "getSubPackage suc, $subPackagePath, attempt=$currentAttemptId")
                // A successful fetch still fails this attempt if the context is not bridgeless or
                // the path is blank or "null". That counts toward retries, and a retry fetches
                // again from the start.
                if (!reactContext.isBridgeless || !hasValidSubPackagePath()) {
                    handleInvalidState(currentAttemptId)
                    return@requestSubPackage
                }

                // Passes the same attempt id on, so the load callback can also be checked for
                // staleness.
                loadBundle(currentAttemptId)
            }

        }

        /**
         * Maps the two known bundle-manager failure codes to reasons; any other code becomes
         * "unknown_fail". The final rejection uses the numeric code as a string.
         */
        private fun handleGetSubPackageFailure(
            currentAttemptId: Int,
            errorCode: Int,
            errorMessage: String?,
            params: DRNSubPackageParam
        ) {
            Logger.logTagged(tag, "getSubPackage failed, $errorCode ,message=$errorMessage")
            val message = "$errorMessage :params: $params"
            telemetry.lastError = message
            telemetry.downloadEndTime = System.currentTimeMillis()
            telemetry.pausedAtFail = timeoutGuard.isPaused()
            val reason = when (errorCode) {
                GetBundleStatus.SubPackageApiFailed.code -> "request_fail"
                GetBundleStatus.SubPackageDownloadFailed.code -> "download_fail"
                else -> "unknown_fail"
            }
            // willRetry and isFinalAttempt are read before retryOrFail consumes a retry. With 1
            // retry remaining, this marker says willRetry true for the failure that uses it up.
            reportEvent(
                eventName = "DRN_CHUNK_FETCH",
                eventType = "FAIL",
                errorCode = errorCode.toString(),
                attemptId = currentAttemptId,
                map = mapOf(
                    "errorCode" to errorCode,
                    "errorMessage" to message,
                    "failReason" to reason,
                    "willRetry" to hasRetriesLeft(),
                    "isFinalAttempt" to !hasRetriesLeft()
                )
            )
            retryOrFail(
                reason = reason,
                attemptId = currentAttemptId,
                onRetry = { startLoadChunk() },
                onFinalFail = { completeFail(errorCode.toString(), errorMessage) }
            )
        }

        /**
         * Invalid state is retried like a fetch failure. On the final attempt the promise is
         * rejected with "-10003" and the message stored in lastError.
         */
        private fun handleInvalidState(currentAttemptId: Int) {
            val invalidReason = resolveInvalidReason()
            telemetry.lastError =
                "invalid_state:$invalidReason, isBridgeless=${reactContext.isBridgeless}, subPackagePath=$subPackagePath"
            reportEvent(
                eventName = "DRN_CHUNK_BUNDLE_INVALID",
                eventType = "SKIP",
                attemptId = currentAttemptId,
                map = mapOf(
                    "invalidReason" to invalidReason,
                    "isBridgeless" to reactContext.isBridgeless,
                    "subPackagePathEmpty" to !hasValidSubPackagePath(),
                    "willRetry" to hasRetriesLeft(),
                    "isFinalAttempt" to !hasRetriesLeft()
                )
            )
            retryOrFail(
                reason = "invalid_state",
                attemptId = currentAttemptId,
                onRetry = { startLoadChunk() },
                onFinalFail = { completeFail("-10003", telemetry.lastError) }
            )
        }

        /**
         * Blames whichever attempt is current when the countdown ends; the guard's finishedRef
         * check has already skipped finished sessions.
         */
        private fun handleTimeout() {
            val timeoutAttemptId = retryState.getCurrentAttemptId()
            if (retryState.isFinished) {
                Logger.logTagged(tag, "$logTag timeout but already finished, ignore")
                return
            }

            telemetry.lastError = "loadChunk timeout after ${timeout}ms, retryCount=$retryCount"
            // Only "load" and "download" produce a stage marker. A timeout in "begin" or "end"
            // still goes through retryOrFail without one.
            when (telemetry.stage) {
                "load" -> {
                    reportEvent(
                        eventName = "DRN_CHUNK_BUNDLE_LOAD",
                        eventType = "TIMEOUT",
                        errorCode = "load",
                        attemptId = timeoutAttemptId,
                        map = mapOf(
                            "timeoutMs" to timeout,
                            "timeoutStage" to "load",
                            "willRetry" to hasRetriesLeft(),
                            "isFinalAttempt" to !hasRetriesLeft()
                        )
                    )
                }
                "download" -> {
                    reportEvent(
                        eventName = "DRN_CHUNK_FETCH",
                        eventType = "TIMEOUT",
                        errorCode = "download",
                        attemptId = timeoutAttemptId,
                        map = mapOf(
                            "timeoutMs" to timeout,
                            "timeoutStage" to "download",
                            "willRetry" to hasRetriesLeft(),
                            "isFinalAttempt" to !hasRetriesLeft()
                        )
                    )
                }
                else -> {
                }
            }
            retryOrFail(
                reason = SubPackageEvent.Timeout_Fail.event,
                attemptId = timeoutAttemptId,
                onRetry = { startLoadChunk() },
                onFinalFail = { completeFail("-10004", "loadChunk timeout after ${timeout}ms, retryCount=$retryCount") }
            )
        }

        /**
         * Loads the fetched file into the React host that owns this context. A trace route is
         * opened for the bundle path and wrapped around the file loader. Only exceptions thrown
         * synchronously by the host lookup or by host.loadBundle reach the catch, and each is
         * handled as a failed attempt.
         */
        private fun loadBundle(currentAttemptId: Int) {
            telemetry.jsLoadStartTime = System.currentTimeMillis()
            telemetry.pausedAtLoadStart = timeoutGuard.isPaused()
            telemetry.stage = "load"
            reportEvent(
                eventName = "DRN_CHUNK_BUNDLE_LOAD",
                eventType = "START",
                attemptId = currentAttemptId
            )

            // uptimeMillis is monotonic, so the success duration is not skewed by wall-clock
            // changes.
            val start = SystemClock.uptimeMillis()
            val traceRouteId = BundleTraceRouteRegistry.beginPageTraceWithBundlePath(
                traceId,
                "biz",
                subPackagePath,
                BundlePathNormalizer.normalizeOrNull(subPackagePath)
            )
            val sourceLoader = JSBundleLoader.createFileLoader(subPackagePath)
            val loader = DRNRouteAwareJSBundleLoader.wrap(sourceLoader, traceRouteId)
            try {
                val rnBundleLoadCallback = object : JSBundleLoadCallback {
                    override fun onComplete(sourceURL: String) {
                        // The same finished and stale checks as the fetch callback. A load
                        // finishing after a timeout has already started a new attempt is ignored.
                        if (retryState.isFinished) {
                            Logger.logTagged(tag, "$logTag loadBundle callback after finished, ignore. attempt=$currentAttemptId")
                            return
                        }
                        if (!retryState.isCurrentAttempt(currentAttemptId)) {
                            Logger.logTagged(
                                tag,
                                "$logTag loadBundle callback ignored, stale attempt=$currentAttemptId, currentAttemptId=${retryState.getCurrentAttemptId()}"
                            )
                            return
                        }
                        telemetry.jsLoadEndTime = System.currentTimeMillis()
                        telemetry.pausedAtLoadEnd = timeoutGuard.isPaused()
                        telemetry.stage = "end"
                        reportEvent(
                            eventName = "DRN_CHUNK_BUNDLE_LOAD",
                            eventType = "END",
                            attemptId = currentAttemptId,
                            map = mapOf("sourceURL" to sourceURL)
                        )
                        // Measured from just before the route was opened to this callback,
                        // covering only the JS load of this attempt.
                        val duration = SystemClock.uptimeMillis() - start
                        val pageUrl = getCurrentPageUrl(reactContext)
                        trackSubPackageLoad(
                            duration = duration,
                            bundle = params.bundleName,
                            version = params.bundleVersion,
                            buildVersion = params.buildVersion,
                            module = "",
                            subPackage = params.subPackageName,
                            pageUrl = pageUrl
                        )
                        // Runs only if no other path has finished the session first. If a timeout
                        // or cancel won, the promise is not resolved here.
                        complete {
                            telemetry.finalResult = "success"
                            telemetry.endTime = System.currentTimeMillis()
                            telemetry.pausedAtEnd = timeoutGuard.isPaused()
                            telemetry.isBackgrounded = timeoutGuard.isBackgrounded.get()
                            reportEvent(
                                eventName = "DRN_CHUNK_LOAD",
                                eventType = "END",
                                attemptId = currentAttemptId
                            )
                            reportTelemetry()
                            promise?.resolve(buildResponse {
                                this.code = DebugPanelStatus.SUCCESS.status
                                this.message = "分包加载成功"
                            })
                        }
                        Logger.logTagged(tag, "loadTrunk suc, $sourceURL, attempt=$currentAttemptId")
                    }
                }

                // The bundle is loaded through the page's engine; the served React Native keeps
                // loadBundle on the host, not on the context.
                val host = DRNEngine.getReactHostPool().findReactHostByContext(reactContext)
                    ?: throw IllegalStateException("no engine for this context")
                host.loadBundle(loader, rnBundleLoadCallback)
            } catch (throwable: Throwable) {
                // The route opened above is removed because the failed load will not use it.
                BundleTraceRouteRegistry.removeRoute(traceRouteId)
                telemetry.jsLoadEndTime = System.currentTimeMillis()
                telemetry.pausedAtLoadEnd = timeoutGuard.isPaused()
                telemetry.lastError = "${throwable.javaClass.simpleName}:${throwable.message.orEmpty()}"
                reportEvent(
                    eventName = "DRN_CHUNK_BUNDLE_LOAD",
                    eventType = "FAIL",
                    errorCode = throwable.javaClass.simpleName,
                    attemptId = currentAttemptId,
                    map = mapOf(
                        "errorClass" to throwable.javaClass.simpleName,
                        "errorMessage" to throwable.message.orEmpty(),
                        "willRetry" to hasRetriesLeft(),
                        "isFinalAttempt" to !hasRetriesLeft()
                    )
                )
                retryOrFail(
                    reason = "load_bundle_exception",
                    attemptId = currentAttemptId,
                    onRetry = { startLoadChunk() },
                    onFinalFail = { completeFail("-10006", telemetry.lastError) }
                )
            }
        }

        /**
         * Single entry for every failed attempt. Finished or stale failures are logged and dropped
         * before retryState applies its own checks and deduplication.
         */
        private fun retryOrFail(
            reason: String,
            attemptId: Int,
            onRetry: () -> Unit,
            onFinalFail: () -> Unit
        ) {
            if (retryState.isFinished) {
                Logger.logTagged(tag, "$logTag $reason but already finished, ignore. attempt=$attemptId")
                return
            }

            if (!retryState.isCurrentAttempt(attemptId)) {
                Logger.logTagged(
                    tag,
                    "$logTag $reason ignored,  attempt=$attemptId, currentAttemptId=${retryState.getCurrentAttemptId()}"
                )
                return
            }

            retryState.onAttemptFailed(
                attemptId = attemptId,
                canRetry = !disableRetryOnly.get(),
                onRetry = {
                    Logger.logTagged(
                        tag,
                        "$logTag retry scheduled, reason=$reason, attempt=$attemptId, nextRemaining=${retryState.getRemainingRetries()}"
                    )
                    reportRetry(reason, attemptId, true)
                    timeoutGuard.restartTimerForRetry()
                    onRetry()
                },
                onFinalFail = {
                    Logger.logTagged(
                        tag,
                        "$logTag final fail, no retry left or retry disabled, reason=$reason, attempt=$attemptId, retryDisabled=${disableRetryOnly.get()}"
                    )
                    reportRetry(reason, attemptId, false)
                    onFinalFail()
                }
            )
        }

        /**
         * The only way to finish a session. finishOnce makes action run at most once and disposes
         * the timer. The finally unregisters both cancel hooks even if action throws.
         */
        private fun complete(action: () -> Unit) {
            retryState.finishOnce(timeoutGuard) {
                try {
                    action()
                } finally {
                    pageExitCancel?.invoke()
                    pageExitCancel = null
                    moduleInvalidateCancel?.invoke()
                    moduleInvalidateCancel = null
                }
            }
        }

        /**
         * Sends the final marker and telemetry, then rejects the promise. A null message is passed
         * as an empty string.
         */
        private fun completeFail(errorCode: String, errorMessage: String?) {
            complete {
                telemetry.finalResult = "fail"
                telemetry.endTime = System.currentTimeMillis()
                telemetry.pausedAtEnd = timeoutGuard.isPaused()
                telemetry.isBackgrounded = timeoutGuard.isBackgrounded.get()
                reportEvent(
                    eventName = "DRN_CHUNK_LOAD",
                    eventType = if (errorCode == "-10004") "TIMEOUT" else "FAIL",
                    errorCode = errorCode,
                    attemptId = retryState.getCurrentAttemptId(),
                    map = mapOf(
                        "finalErrorCode" to errorCode,
                        "finalErrorMessage" to errorMessage
                    )
                )
                reportTelemetry()
                rejectPromise(promise, errorCode, errorMessage ?: "")
            }
        }

        /**
         * The quit time is taken before complete and reused for both pageQuitTime and endTime.
         * Unlike the success and fail paths, this block neither resolves nor rejects the promise.
         */
        private fun completeAsPageQuit(cancelErrorMessage: String) {
            val pageQuitTime = System.currentTimeMillis()
            complete {
                telemetry.isPageQuit = true
                telemetry.pageQuitTime = pageQuitTime
                telemetry.finalResult = "page_quit"
                telemetry.endTime = pageQuitTime
                telemetry.pausedAtEnd = timeoutGuard.isPaused()
                telemetry.isBackgrounded = timeoutGuard.isBackgrounded.get()
                reportEvent(
                    eventName = "DRN_CHUNK_LOAD",
                    eventType = "CANCEL",
                    errorCode = "page quit",
                    attemptId = retryState.getCurrentAttemptId(),
                    map = mapOf(
                        "cancelReason" to cancelErrorMessage
                    )
                )
                reportTelemetry()
            }
        }

        /**
         * Same condition retryOrFail uses to allow a retry, read without consuming one. Markers
         * use it to fill willRetry and isFinalAttempt.
         */
        private fun hasRetriesLeft(): Boolean {
            return !disableRetryOnly.get() && retryState.getRemainingRetries() > 0
        }

        /**
         * Builds a base payload describing the session and the attempt, then merges the caller's
         * map over it. A caller key with the same name replaces the base value. attemptId is null
         * for session-level markers such as START.
         */
        private fun reportEvent(
            eventName: String,
            eventType: String,
            errorCode: String? = null,
            attemptId: Int? = null,
            map: Map<String, Any?> = emptyMap()
        ) {
            val currentTraceId = traceId
            if (currentTraceId.isNullOrEmpty()) {
                if (!missingTraceIdLogged) {
                    missingTraceIdLogged = true
                    DRNBusinessMarker.reportDiagnostic(
                        null,
                        "CHUNK_TRACE_ID_MISSING"
                    )
                }
                return
            }

            val mergedMap = mutableMapOf<String, Any?>(
                "loadId" to loadId,
                "subPackageName" to params.subPackageName,
                "bundleName" to params.bundleName,
                "isLocal" to telemetry.isLocal,
                "isHash" to telemetry.isHash,
                "attemptId" to attemptId,
                "currentAttemptId" to retryState.getCurrentAttemptId(),
                "retryCountTotal" to retryCount,
                "retryCountNow" to (retryState.getCurrentAttemptId() - 1).coerceAtLeast(0),
                "remainingRetries" to retryState.getRemainingRetries(),
                "currentStage" to telemetry.stage
            )
            mergedMap.putAll(map)
            DRNBusinessMarker.logMarker(
                traceId = currentTraceId,
                baseName = eventName,
                action = eventType,
                detail = errorCode,
                payload = mergedMap.apply {
                    put("load_id", loadId)
                    // The path is added only once a fetch has set it, so early markers carry no
                    // sub_package_path.
                    subPackagePath.takeIf { it.isNotEmpty() }?.let { put("sub_package_path", it) }
                }
            )
        }

        /**
         * Emitted once per retry decision, with an empty action string. nextAttemptId is null when
         * no retry follows.
         */
        private fun reportRetry(reason: String, attemptId: Int, willRetry: Boolean) {
            reportEvent(
                eventName = "DRN_CHUNK_RETRY",
                eventType = "",
                attemptId = attemptId,
                map = mapOf(
                    "retryReason" to reason,
                    "willRetry" to willRetry,
                    "nextAttemptId" to if (willRetry) attemptId + 1 else null,
                    "retryDisabled" to disableRetryOnly.get(),
                    "isFinalAttempt" to !willRetry
                )
            )
        }

        /**
         * A zero timestamp means the stage was never reached and gives "{}". For example, 5000
         * with isBackground true gives {"timestamp":5000,"is_background":1}.
         */
        private fun buildTimestampJson(timestamp: Long, isBackground: Boolean): String {
            if (timestamp == 0L) return "{}"
            return "{\"timestamp\":$timestamp,\"is_background\":${if (isBackground) 1 else 0}}"
        }

        /**
         * Called once per session, from inside complete. runCatching keeps a tracking error from
         * escaping complete, so the cancel hooks are still unregistered. Every duration is 0
         * unless both of its ends were set; begin 1000 and end 1600 give 600.
         */
        private fun reportTelemetry() {
            runCatching {
                val attrMap = LinkedHashMap<String, Any?>().apply {
                    put("drn_bundle_name", telemetry.bundleName)
                    put("drn_bundle_version", telemetry.bundleVersion)
                    put("drn_subpackage_name", telemetry.subPackageName)
                    put("drn_start", buildTimestampJson(telemetry.beginTime, telemetry.pausedAtBegin))
                    put("drn_end", buildTimestampJson(telemetry.endTime, telemetry.pausedAtEnd))
                    put("drn_duration", if (telemetry.endTime > 0L && telemetry.beginTime > 0L) telemetry.endTime - telemetry.beginTime else 0L)
                    put("drn_download_start", buildTimestampJson(telemetry.downloadStartTime, telemetry.pausedAtStart))
                    put("drn_download_end", buildTimestampJson(telemetry.downloadEndTime, telemetry.pausedAtFail))
                    put("drn_download_duration", if (telemetry.downloadEndTime > 0L && telemetry.downloadStartTime > 0L) telemetry.downloadEndTime - telemetry.downloadStartTime else 0L)
                    put("drn_js_load_start", buildTimestampJson(telemetry.jsLoadStartTime, telemetry.pausedAtLoadStart))
                    put("drn_js_load_end", buildTimestampJson(telemetry.jsLoadEndTime, telemetry.pausedAtLoadEnd))
                    put("drn_js_load_duration", if (telemetry.jsLoadEndTime > 0L && telemetry.jsLoadStartTime > 0L) telemetry.jsLoadEndTime - telemetry.jsLoadStartTime else 0L)
                    put("drn_is_background", if (telemetry.isBackgrounded) 1 else 0)
                    put("drn_stage", telemetry.stage)
                    put("drn_result", telemetry.finalResult)
                    put("drn_error", telemetry.lastError)
                    put("drn_is_local", telemetry.isLocal)
                    put("drn_is_hash", telemetry.isHash)
                    put("drn_timeout", telemetry.timeoutMs)
                    put("drn_retry_count_total", telemetry.retryCount)
                    put("drn_retry_count_now", (retryState.getCurrentAttemptId() - 1).coerceAtLeast(0))
                }

                Omega.trackEvent("tech_drn_subpackage_trace_load_chunk", attrMap)
            }.onFailure { throwable ->
                Logger.logTagged(tag, "$logTag reportTelemetry failed: ${throwable.message}")
            }
        }

        /**
         * Rejects a blank path as well as the literal "null" that toString() yields for a missing
         * path.
         */
        private fun hasValidSubPackagePath(): Boolean {
            return subPackagePath.isNotBlank() && subPackagePath != "null"
        }

        /**
         * Checks in the same order as the condition in the fetch callback, so a non-bridgeless
         * context is reported even when the path is also empty.
         */
        private fun resolveInvalidReason(): String {
            return when {
                !reactContext.isBridgeless -> "not_bridgeless"
                !hasValidSubPackagePath() -> "empty_path"
                else -> "unknown_invalid_state"
            }
        }
    }

    /**
     * A plain class, so set membership uses identity. Two registrations with equal callbacks are
     * still separate entries and are removed one by one.
     */
    private class CancelRegistration(private val callback: (String) -> Unit) {
        fun cancel(reason: String) {
            callback.invoke(reason)
        }
    }
}
