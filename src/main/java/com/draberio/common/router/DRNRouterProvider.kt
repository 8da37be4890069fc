/*
 * Bridges routing calls that arrive from React Native as a ReadableMap plus a Promise to a
 * replaceable DRNRouterDelegate. initialize must run first, because every other entry point reads
 * the lateinit delegate. Each entry point checks its arguments and, if one is missing, resolves
 * the promise at once with a MISS_PARAM response. Otherwise it moves to the main thread through
 * runOnMainThread and hands a request or pop info to the delegate. Responses are built with
 * buildDRNRouterResponse, where a small private helper fills in the code and message; the file
 * also decides whether a route can reuse the top container and forwards links into that
 * container's JS.
 */
package com.draberio.common.router

import android.app.Application
import com.didi.drn.container.DRNActivity
import com.didi.drn.container.DRNFragment
import com.draberio.common.router.core.ConstantsKt.DRN_BUNDLE_NAME
import com.draberio.common.router.core.ConstantsKt.DRN_DISABLE_SWIPE_BACK
import com.draberio.common.router.core.ConstantsKt.DRN_MODULE_NAME
import com.draberio.common.router.core.ConstantsKt.DRN_NAV_ACTION
import com.draberio.common.router.core.ConstantsKt.DRN_NA_ROOT_TAG
import com.draberio.common.router.core.DRNRouterDelegate
import com.draberio.common.router.core.impl.DefaultDRNRouterDelegate
import com.draberio.common.router.core.lifecycle.ActivityStackTracker
import com.draberio.common.router.model.DRNPopInfo
import com.draberio.common.router.model.DRNPopToPageInfo
import com.draberio.common.router.model.DRNRouterParam
import com.draberio.common.router.model.DRNRouterRequest
import com.draberio.common.router.model.DRNRouterResponse
import com.draberio.common.router.model.DRNRouterStatus
import com.draberio.common.router.util.DLog
import com.draberio.common.router.util.appendQueryParameter
import com.draberio.common.router.util.buildDRNRouterResponse
import com.draberio.common.router.util.removeQueryParameter
import com.draberio.common.router.util.runOnMainThread
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import org.json.JSONObject

object DRNRouterProvider {
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException; the private
     * setter means only initialize can assign it.
     */
    lateinit var delegate: DRNRouterDelegate
        private set

    /**
     * Created once on first access; initialize registers this same instance, and
     * getActivityStackTracker returns it.
     */
    private val activityStackTrackerInstance: ActivityStackTracker by lazy {
        ActivityStackTracker()
    }

    /**
     * A null delegate falls back to DefaultDRNRouterDelegate, and the tracker is then registered
     * for activity lifecycle callbacks.
     */
    fun initialize(application: Application, delegate: DRNRouterDelegate? = null) {
        if (delegate == null) {
            this.delegate = DefaultDRNRouterDelegate()
        } else {
            this.delegate = delegate
        }
        application.registerActivityLifecycleCallbacks(getActivityStackTracker())
    }

    /**
     * Converts the param with toRequest and then applies the same rules as isNeedOpenNewContainer.
     */
    fun needsNewContainer(param: DRNRouterParam): Boolean {
        return isNeedOpenNewContainer(toRequest(param))
    }

    /**
     * Returns false, meaning reuse the top container, in only two cases; every other request gets
     * true. For example, a top page with bundle "a" and module "home" and a request for "a"/"home"
     * with no bizURL matches the second rule. A request for "b"/"home" with a non-empty bizURL
     * matches the first rule even though the bundle differs.
     */
    fun isNeedOpenNewContainer(request: DRNRouterRequest): Boolean {
        // When no top page exists, both comparisons see null on the top side.
        val topDRNPageInfo = delegate.getTopDRNPageInfo()
        val bundleName = request.bundleName
        val moduleName = request.drnPage
        // The first rule checks only the module name, provided both bizURL and bundleName are
        // non-empty.
        val bizURL = request.bizURL

        // 判断 bizURL 是否需要打开新页面
        if (!bizURL.isNullOrEmpty() &&
            !bundleName.isNullOrEmpty() &&
            topDRNPageInfo?.moduleName == moduleName
        ) {
            DLog.log("isNeedOpenNewDRNContainer 不需要开启新容器1")
            return false
        }

        // 判断 bundleName 和 moduleName 是否需要打开新页面
        if (!bundleName.isNullOrEmpty() &&
            bundleName == topDRNPageInfo?.bundleName &&
            moduleName == topDRNPageInfo?.moduleName
        ) {
            DLog.log("isNeedOpenNewDRNContainer 不需要开启新容器2")
            return false
        }

        // 默认需要打开新页面
        return true
    }

    /**
     * Sends the request into the top container's JS as a JSON payload through callJSFunction; it
     * does nothing when there is no top container.
     */
    fun sendTopContainerRouter(request: DRNRouterRequest) {
        val pageInfo = delegate.getTopDRNPageInfo()
        val topDRNContainer = pageInfo?.drnContainer
        if (null == topDRNContainer) {
            DLog.log("getTopDRNPageInfo 容器为空")
            return
        }

        // The link sent is the request's originalUri, not its bizURL.
        val bizURL = request.originalUri
        val naRouterParams = request.naRouterParams
        // 路由参数中没有 drnNavAction 时，默认补上 drnNavAction=1
        val navLink = if (naRouterParams != null && !naRouterParams.containsKey(DRN_NAV_ACTION)) {
            // Runs only when naRouterParams is non-null and lacks DRN_NAV_ACTION. It drops the
            // DRouter_request_build_uri query parameter and appends DRN_NAV_ACTION with value "1".
            // A null naRouterParams sends the URI unchanged.
            bizURL.removeQueryParameter("DRouter_request_build_uri").appendQueryParameter(
                DRN_NAV_ACTION,
                "1"
            )
        } else {
            bizURL
        }

        // The payload keys are the ones the JS side receives. If naRouterParams is null,
        // org.json's put removes the "params" key rather than storing null.
        val result = JSONObject().apply {
            put(DRN_MODULE_NAME, request.drnPage)
            put("animated", true)
            put("version", 1)
            put("naLink", navLink)
            put("params", request.naRouterParams)
        }
        DLog.d("sendTopDRNContainerRouterEmitter", "result = $result")
        topDRNContainer.callJSFunction("drnRouter:forwardNaLinkToRn", result)
    }

    /**
     * Builds a fresh DRNRouterRequest from the param on every call.
     */
    fun toRequest(param: DRNRouterParam): DRNRouterRequest {
        return DRNRouterRequest().buildRequest(param)
    }

    private fun navigateRequest(request: DRNRouterRequest, promise: Promise?) {
        delegate.navigateTo(request, promise)
    }


    private fun redirectRequest(request: DRNRouterRequest, promise: Promise?) {
        delegate.redirectTo(request, promise)
    }

    /**
     * originUri is required. When it is absent or empty, the promise is resolved with MISS_PARAM
     * and the delegate is never called. Otherwise "data" is attached to the request, and the
     * promise goes to delegate.navigateTo on the main thread without being resolved here.
     */
    fun navigateTo(params: ReadableMap?, promise: Promise?) {
        val originUri = params?.getString("originUri")
        val data = params?.getMap("data")
        DLog.d("navigateTo", "originUri = $originUri data = $data")
        if (originUri.isNullOrEmpty()) {
            promise?.resolve(buildDRNRouterResponse { missingOriginUriResponse(this) })
            return
        }
        val request = toRequest(DRNRouterParam(originUri))
        request.data = data
        runOnMainThread {
            navigateRequest(request, promise)
        }
    }

    /**
     * Same flow as navigateTo, but it ends in delegate.redirectTo.
     */
    fun redirectTo(params: ReadableMap?, promise: Promise?) {
        val originUri = params?.getString("originUri")
        val data = params?.getMap("data")
        DLog.d("redirectTo", "originUri = $originUri data = $data")
        if (originUri.isNullOrEmpty()) {
            promise?.resolve(buildDRNRouterResponse { missingOriginUriRedirectResponse(this) })
            return
        }
        val request = toRequest(DRNRouterParam(originUri))
        request.data = data
        runOnMainThread {
            redirectRequest(request, promise)
        }
    }

    /**
     * No validation; data and extInfo may each be null and are passed through to the delegate
     * unchanged.
     */
    fun pop(params: ReadableMap?, promise: Promise?) {
        val data = params?.getMap("data")
        val ext = params?.getMap("extInfo")
        runOnMainThread {
            popWithInfo(data, ext, promise)
        }
    }

    fun popToPage(params: ReadableMap?, promise: Promise?) {
        // A missing tag becomes an empty string, so the check below only has to test for
        // emptiness.
        val naRouterTag = params?.getString(DRN_NA_ROOT_TAG) ?: ""
        // The hasKey guard keeps getBoolean from reading an absent key; a missing key means false.
        val isTopPop = params?.takeIf { it.hasKey("isTopPop") }?.getBoolean("isTopPop") ?: false
        val data = params?.getMap("data")
        val ext = params?.getMap("extInfo")
        DLog.d("popToPage", "naRouterTag = $naRouterTag, isTopPop = $isTopPop, extInfo=$ext")

        // The call goes on if either a tag or extInfo is present. For example, {extInfo:{...}}
        // with no tag continues with an empty tag.
        if (naRouterTag.isEmpty() && ext == null) {
            DLog.d("popToPage", "参数缺失：naRouterTag 为空 并且extInfo为空 ")
            promise?.resolve(buildDRNRouterResponse { missingRouterTagResponse(this) })
            return
        }

        runOnMainThread {
            popToPageOnUi(naRouterTag, isTopPop, data, ext, promise)
        }
    }

    /**
     * Wraps the maps in a DRNPopInfo; settling the promise is left to delegate.pop.
     */
    private fun popWithInfo(data: ReadableMap?, ext: ReadableMap?, promise: Promise?) {
        val popInfo = DRNPopInfo().apply {
            this.data = data
            this.extInfo = ext
        }
        delegate.pop(popInfo, promise)
    }

    /**
     * Unlike pop, this resolves the promise itself. A true result from delegate.popToPage maps to
     * SUCCESS, and false maps to TOP_POP_TO_PAGE_FAIL.
     */
    private fun popToPageOnUi(
        naRouterTag: String,
        isTopPop: Boolean,
        data: ReadableMap?,
        ext: ReadableMap?,
        promise: Promise?
    ) {
        val popInfo = DRNPopToPageInfo(naRouterTag, isTopPop).apply {
            this.data = data
            this.extInfo = ext
        }
        if (delegate.popToPage(popInfo)) {
            DLog.d("popToPage", "成功 pop 到页面: $naRouterTag")
            promise?.resolve(buildDRNRouterResponse { markSuccess(this) })
        } else {
            DLog.d("popToPage", "失败：未找到页面 $naRouterTag 或 pop 失败")
            promise?.resolve(buildDRNRouterResponse { popToPageFailedResponse(this) })
        }
    }

    fun setTopContainerKeyboardAvoiding(params: ReadableMap?, promise: Promise?) {
        // A missing params, mode or enable key leaves that value null.
        val mode = params?.takeIf { it.hasKey("mode") }?.getInt("mode")
        val enable = params?.takeIf { it.hasKey("enable") }?.getBoolean("enable")
        DLog.d("setTopContainerKeyboardAvoiding", "mode = $mode,enable = $enable")
        // Both values are required; if either one is missing, nothing is dispatched to the main
        // thread.
        if (mode == null || enable == null) {
            DLog.d("setTopContainerKeyboardAvoiding", "参数缺失：enable 为空或者 mode为空")
            promise?.resolve(buildDRNRouterResponse { missingKeyboardParamResponse(this) })
            return
        }

        runOnMainThread {
            setKeyboardAvoidingOnUi(enable, mode, promise)
        }
    }

    /**
     * Only a DRNFragment container is changed. A null container or a DRNActivity container is
     * skipped, yet the promise still resolves as success.
     */
    private fun setKeyboardAvoidingOnUi(enable: Boolean, mode: Int, promise: Promise?) {
        val drnContainer = delegate.getTopDRNPageInfo()?.drnContainer
        (drnContainer as? DRNFragment)?.setKeyboardAvoiding(enable, mode)
        promise?.resolve(buildDRNRouterResponse { markKeyboardSuccess(this) })
    }

    /**
     * Runs on the calling thread. It stores the flag under DRN_DISABLE_SWIPE_BACK in the top
     * container's fragment arguments or activity intent, for whatever code reads that key later.
     */
    fun disableSwipeBack(params: ReadableMap?, promise: Promise?) {
        val disable = params?.takeIf { it.hasKey("disable") }?.getBoolean("disable")
        DLog.d("disableSwipeBack", "disable = $disable")

        if (disable == null) {
            promise?.resolve(buildDRNRouterResponse { missingDisableParamResponse(this) })
            return
        }

        val topContainer = delegate.getTopDRNPageInfo()?.drnContainer
        // With no top container, the response is NO_NEED_HANDLE, not an error code.
        if (topContainer == null) {
            DLog.logError("disableSwipeBack", "drnContainer == null")
            promise?.resolve(
                buildDRNRouterResponse { noNeedHandleResponse(this) }
            )
        } else {
            when (topContainer) {
                is DRNFragment -> {
                    DLog.d("disableSwipeBack", "drnContainer is DRNFragment. exec")
                    // If the fragment has no arguments bundle, nothing is written, but success is
                    // still reported below.
                    topContainer.arguments?.putBoolean(DRN_DISABLE_SWIPE_BACK, disable)
                }

                is DRNActivity -> {
                    DLog.d("disableSwipeBack", "drnContainer is DRNActivity. exec")
                    topContainer.intent.putExtra(DRN_DISABLE_SWIPE_BACK, disable)
                }
            }
            // Success is also reported when the container is neither a DRNFragment nor a
            // DRNActivity, in which case nothing was written.
            promise?.resolve(buildDRNRouterResponse {
                successMessageResponse(
                    this
                )
            })
        }
    }

    /**
     * Synchronous: it returns the response map directly instead of using a promise. Each page
     * contributes only its naRouterTag. For example, two pages yield data
     * {naRouters:[{tag1},{tag2}]} inside a SUCCESS response.
     */
    fun getCurrentPages(params: ReadableMap?): WritableMap {
        val bundleName = params?.getString(DRN_BUNDLE_NAME)
        DLog.d("getCurrentPages", "bundleName = $bundleName")
        // Only null is rejected; an empty bundleName is passed on to the delegate.
        if (bundleName == null) {
            DLog.d("getCurrentPages", "参数缺失：bundleName 为 null")
            return buildDRNRouterResponse { missingBundleNameResponse(this) }
        } else {
            val pages = delegate.getCurrentPages(bundleName)
            DLog.d("getCurrentPages", "获取到 ${pages.size} 个页面信息")
            val resultMap = Arguments.createMap()
            val naRouters = Arguments.createArray()
            pages.forEachIndexed { index, info ->
                val infoMap = Arguments.createMap().apply {
                    putString(DRN_NA_ROOT_TAG, info.naRouterTag)
                }
                DLog.d("getCurrentPages", "第 $index 个页面 naRouterTag = ${info.naRouterTag}")
                naRouters.pushMap(infoMap)
            }
            resultMap.putArray("naRouters", naRouters)
            DLog.d("getCurrentPages", "构造完成的数据为: $resultMap")
            return buildDRNRouterResponse { successDataResponse(resultMap, this) }
        }
    }

    /**
     * Returns the same lazily created tracker that initialize registers.
     */
    fun getActivityStackTracker(): ActivityStackTracker = activityStackTrackerInstance

    /**
     * Each helper from here down changes the response that buildDRNRouterResponse hands to its
     * lambda. Helpers that set no errMessage leave it at whatever the response started with.
     */
    private fun missingOriginUriResponse(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.MISS_PARAM.code
        response.errMessage = "originUri is null"
    }

    private fun missingRouterTagResponse(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.MISS_PARAM.code
        response.errMessage = "miss param naRouterTag!!"
    }

    private fun markSuccess(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.SUCCESS.code
    }

    private fun popToPageFailedResponse(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.TOP_POP_TO_PAGE_FAIL.code
        response.errMessage = "popToPage failed, target not found or invalid."
    }

    /**
     * Gives the same code and message as missingOriginUriResponse, so callers cannot tell navigate
     * failures from redirect failures by the response alone.
     */
    private fun missingOriginUriRedirectResponse(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.MISS_PARAM.code
        response.errMessage = "originUri is null"
    }

    private fun missingKeyboardParamResponse(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.MISS_PARAM.code
        response.errMessage = "miss param enable or mode"
    }

    private fun markKeyboardSuccess(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.SUCCESS.code
    }

    private fun missingDisableParamResponse(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.MISS_PARAM.code
        response.errMessage = "miss param disable!!"
    }

    private fun successMessageResponse(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.SUCCESS.code
        response.errMessage = "success"
    }

    private fun noNeedHandleResponse(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.NO_NEED_HANDLE.code
        response.errMessage = "不需要处理"
    }

    private fun missingBundleNameResponse(response: DRNRouterResponse) {
        response.code = DRNRouterStatus.MISS_PARAM.code
        response.errMessage = "miss param bundleName!!"
    }

    /**
     * Puts the given map into the response's data field beside the SUCCESS code.
     */
    private fun successDataResponse(data: WritableMap, response: DRNRouterResponse) {
        response.code = DRNRouterStatus.SUCCESS.code
        response.data = data
    }
}
