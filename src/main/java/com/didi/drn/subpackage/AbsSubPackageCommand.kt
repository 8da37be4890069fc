/*
 * Turns a bridge call that names a subpackage into a DRNSubPackageParam for the bundle currently
 * running in the calling React host. It then passes that parameter, a cleaned-up timeout and a
 * retry count to the subclass's loadSubPackage. executeCommand checks two things in order: the
 * name must be non-empty, and the host must have a current bundle key. If either check fails, the
 * promise is rejected with "-10001" and nothing is loaded. The parse helpers return the default
 * whenever a key is absent, null or unreadable, and trackSubPackage sends events only while a
 * toggle is on.
 */
package com.didi.drn.subpackage

import com.didi.drn.DRNEngine
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.util.Logger
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.omega.sdk.Omega
import com.draberio.bundle.manager.model.DRNSubPackageParam
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

abstract class AbsSubPackageCommand : AbsTurboModuleCommand() {

    companion object {
        /**
         * Milliseconds (10 000), used when the caller gives no timeout or a non-positive one.
         */
        const val DEFAULT_TIMEOUT = 10 * 1000L
        /**
         * Upper bound for retries: larger requested counts are clamped down to 3.
         */
        const val MAX_RETRY_COUNT = 3
    }

    private val logTag = "AbsSubPackageCommand"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        params: ReadableMap?,
        promise: Promise?
    ) {
        // Can be null when no host matches this context; that case is caught at the bundle-key
        // check below.
        val reactHost = DRNEngine.getReactHostPool().findReactHostByContext(reactContext)
        // A missing or null name becomes the empty string, so it falls into the empty-name
        // rejection.
        val subPackage = params?.getString("subPackageName") ?: ""
        if (subPackage.isEmpty()) {
            Logger.logTagged(logTag, "loadTrunk failed,subPackageStr is empty")
            rejectPromise(promise, "-10001", "loadTrunk failed,subPackageStr is empty")
            return
        }

        // The safe call makes a missing host and a host without a current bundle key end in the
        // same rejection.
        val bundleKey = reactHost?.getCurBundleKey()
        if (bundleKey == null) {
            rejectPromise(promise, "-10001", "loadTrunk failed,getBundleKey is null")
            return
        }
        val bundleName = bundleKey.bundleName
        val bizVersion = bundleKey.bizVersion
        val buildVersion = bundleKey.buildVersion
        Logger.logTagged(logTag, "loadTrunk BundleKey is $bundleKey")
        val subPackageParam =
            DRNSubPackageParam(bundleName, bizVersion.toString(), buildVersion, subPackage)

        // The -1 default marks "not given". Any value of 0 or less, including an explicit 0,
        // selects DEFAULT_TIMEOUT, while 2500.9 is truncated to 2500.
        val rawTimeout = parseTimeout(params, "timeout", -1L)
        val subTimeOut = if (rawTimeout > 0) {
            rawTimeout
        } else {
            DEFAULT_TIMEOUT
        }

        val rawRetryCount = parseRetryCount(params, "retryCount", 0)
        // Example: 5 becomes 3, -2 becomes 0, and 2 stays 2.
        val subRetryCount = rawRetryCount.coerceIn(0, MAX_RETRY_COUNT)
        Logger.logTagged(
            logTag,
            "$subPackage,rawTimeout:$rawTimeout," +
                    "subTimeOut:$subTimeOut,rawRetry:$rawRetryCount,subRetryCount:$subRetryCount"
        )

        // From here the subclass decides how the promise is settled.
        loadSubPackage(reactContext, subPackageParam, subTimeOut, subRetryCount, promise)
    }

    /**
     * Called only after validation, with timeOut greater than 0 and retryCount in 0..3.
     */
    protected abstract fun loadSubPackage(
        reactContext: ReactApplicationContext,
        subPackageParam: DRNSubPackageParam,
        timeOut: Long,
        retryCount: Int,
        promise: Promise?
    )

    /**
     * Runs the callback only when the key is present and not null. Any exception the callback
     * throws, such as a type mismatch, is logged with callInfo and swallowed, and defaultValue is
     * returned instead.
     */
    protected fun <T> parseWithCallback(
        params: ReadableMap?,
        key: String,
        defaultValue: T,
        callInfo: String,
        callback: (params: ReadableMap, key: String) -> T
    ): T {
        return try {
            if (params != null && params.hasKey(key) && !params.isNull(key)) {
                callback.invoke(params, key)
            } else {
                defaultValue
            }
        } catch (e: Exception) {
            Logger.logTagged(logTag, "$callInfo called key: $key, error: ${e.message}")
            defaultValue
        }
    }

    protected fun parseRetryCount(
        params: ReadableMap?,
        key: String,
        defaultValue: Int
    ): Int {
        return parseWithCallback(
            params,
            key,
            defaultValue,
            "parseRetryCount"
        ) { map, k -> map.getInt(k) }
    }

    protected fun parseTimeout(
        params: ReadableMap?,
        key: String,
        defaultValue: Long
    ): Long {
        // The value is read as a double and toLong truncates it toward zero.
        return parseWithCallback(
            params,
            key,
            defaultValue,
            "parseTimeout"
        ) { map, k -> map.getDouble(k).toLong() }
    }

    /**
     * Does nothing when promise is null.
     */
    protected fun rejectPromise(promise: Promise?, code: String, message: String) {
        promise?.reject(code, message)
    }

    /**
     * Leave isSuc null for events with no outcome, such as Start, so that drn_result is left out;
     * isRetry is sent as "1" or "0".
     */
    protected fun trackSubPackage(
        subPackageParam: DRNSubPackageParam,
        subPackageEvent: SubPackageEvent,
        subPackageType: SubPackageType,
        isSuc: Boolean? = null,
        isRetry: Boolean = false
    ) {
        // The toggle defaults to off, and while it is off no event is sent.
        val switch = Apollo.getToggle("switch_drn_subpackage_track_sampled", false).allow()
        if (!switch) {
            Logger.logTagged(logTag, "trackSubPackage, toggle is false, return")
            return
        }
        val params = mutableMapOf<String, Any?>()
        params["drn_bundle_name"] = subPackageParam.bundleName
        params["drn_subpackage_name"] = subPackageParam.subPackageName
        params["drn_method"] = subPackageType.type
        params["drn_event"] = subPackageEvent.event
        params["drn_is_retry"] = if (isRetry) "1" else "0"
        if (isSuc != null) {
            params["drn_result"] = if (isSuc) "success" else "fail"
        }
        Omega.trackEvent(
            "tech_drn_subpackage_trace",
            params
        )
    }
}
