/*
 * Routes page-navigation and page-closing requests from Hummer and RN script bridges to native
 * Android screens, Hummer pages, DRN pages inside EDMainActivity, or web pages. navigateTo is the
 * hub. It reads the scheme of the target URL and consults HummerDRNMappingUtil, RestDRNManager and
 * EDV2Switch to pick a target. It wraps that choice in a Runnable, so the routing can run at once
 * or after earlier pages were popped for a "closeCount" parameter. Launches pass through
 * startOnUiThread, which prefers ActivityLauncher on the top Activity so page results can flow
 * back to the caller's JSCallback or RN Callback. The close methods act on ActivityStackManager or
 * on the module back stack inside EDMainActivity.
 */
package com.didiglobal.express.driver.hummer.route

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.didi.hummer.adapter.navigator.NavPage
import com.didi.hummer.context.HummerContext
import com.didi.hummer.core.engine.JSCallback
import com.didi.hummerx.utils.UIThreadUtil
import com.didi.nb_camera.base.ActivityLauncher
import com.didi.nb_camera.base.RouterFragment
import com.didiglobal.express.driver.ActivityStackManager
import com.didiglobal.express.driver.drn.DrnUrlBuilder
import com.didiglobal.express.driver.drn.HummerDRNMappingUtil
import com.didiglobal.express.driver.drn.RestDRNManager
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.event.MainTab
import com.didiglobal.express.driver.event.SwitchTabEvent
import com.didiglobal.express.driver.service.event.EventService
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.CustomHummerActivity
import com.didiglobal.express.driver.ui.support.ActivityMaintenance
import com.didiglobal.express.driver.ui.webview.WebViewActivity
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.utils.JsCallbackUtils
import com.didiglobal.express.driver.utils.NotifyCenterManagerUtil
import com.didiglobal.express.driver.utils.StringUtil
import com.didiglobal.express.driver.utils.WebUrlSecurityGuard
import com.didiglobal.express.driver.v2.drn.EDDRNFragmentV2
import com.didiglobal.express.driver.v2.drn.EDDRNRouterDelegate
import com.didiglobal.express.driver.v2.main.EDMainActivity
import com.didiglobal.express.driver.v2.router.EDV2Switch
import com.draberio.common.router.DRNRouterProvider
import com.draberio.common.router.model.DRNRouterParam
import com.facebook.react.bridge.Callback

/**
 * A stateless singleton whose only shared data are the log tag and TAB_PAGES, so any bridge can
 * call its methods without setup; Activity work is posted to the UI thread where it matters.
 */
object OPRouteJsBridge {
    const val LOG_TAG = "ExpressDriver_OPRouteJsBridge"

    fun closeHummerPages(pageId: String?) {
        // Scans the whole activity list, so a single call finishes every CustomHummerActivity that
        // matches pageId, not just the first.
        val activities = ActivityUtils.getActivityList()
        if (activities.isNullOrEmpty()) {
            return
        }

        for (activity in activities) {
            if (activity is CustomHummerActivity) {
                val page: NavPage? = activity.D0()
                // Kotlin's nullable String equals treats two nulls as equal, so a null pageId
                // matches any Hummer activity whose page or page id is null.
                if (pageId.equals(page?.id)) {
                    ActivityStackManager.getInstance().finishActivity(
                        activity, true, "OPRouteJsBridge.closeHummerPage"
                    )
                }
            }
        }
    }

    fun switchTab(@MainTab index: Int) {
        LogService.getInstance().infoWithTag(LOG_TAG, "[switchTab] index:$index")
        // Indexes above 3 are dropped after logging; values below zero are not filtered here and
        // are posted as they are.
        if (index > 3) {
            return
        }
        EventService.postEvent(SwitchTabEvent(index))
    }

    fun navigateToNative(activity: Context?, pageName: String?, params: Map<String, Any?>?) {
        LogService.getInstance().infoWithTag(LOG_TAG, "[navigatorToNative]")
        if (pageName == null) {
            return
        }

        navigateTo(activity, "native://$pageName", params)
    }

    fun navigateToHummer(activity: Context?, module: String?, pageName: String?, params: Map<String, Any?>?) {
        LogService.getInstance().infoWithTag(LOG_TAG, "[navigatorToHummer]")
        if (module == null) {
            return
        }
        if (pageName == null) {
            return
        }
        navigateTo(activity, "hummer://$module/$pageName", params)
    }

    fun navigateToWeb(activity: Context?, webUrl: String?) {
        LogService.getInstance().infoWithTag(LOG_TAG, "[navigatorToWeb]")
        if (webUrl == null) {
            return
        }
        // The web URL is passed with no params, so closeSelf and closeCount never apply to web
        // navigation started here.
        navigateTo(activity, webUrl, null)
    }

    /**
     * Same as navigateTo, except the Hummer JSCallback receives the launched page's result; no RN
     * callback is passed.
     */
    fun navigateToPageWithCallback(activity: Context?, pageUrl: String?, params: Map<String, Any?>?, jsCallback: JSCallback?) =
        navigateTo(activity, pageUrl, params, jsCallback)

    @JvmOverloads
    fun navigateTo(
        activity: Context?,
        pageUrl: String?,
        params: Map<String, Any?>?,
        jsCallback: JSCallback? = null,
        argument: Callback? = null,
    ) {
        LogService.getInstance().infoWithTag(LOG_TAG, "[navigateTo]")

        // Null or empty URLs end here, before closeCount is read, so no pages are popped either.
        if (pageUrl.isNullOrEmpty()) {
            return
        }

        // Set to true by the v2 closeCount path below. It stops the runnable from also popping the
        // current page for closeSelf, since the back stack was already trimmed.
        var pageHandled = false
        // Holds the whole routing decision. It can run right away, run after the v2 back stack is
        // trimmed, or be handed to ActivityStackManager.popBack.
        val mRunnable = Runnable {
            val uri = Uri.parse(pageUrl)
            // Only a Boolean true counts; a string "true" or any other value leaves closeSelf off.
            val closeSelf = params?.get("closeSelf") == true

            // In v2 mode, an EDMainActivity caller pops its own page before the new one opens,
            // unless the main page is showing. This is needed because the Activity-level finish
            // below is skipped for EDMainActivity.
            if (EDV2Switch.isDrnEnabled() && activity is EDMainActivity && closeSelf && !pageHandled) {
                val mainActivity = activity as EDMainActivity
                if (!mainActivity.isCurrentMainPage()) {
                    val popped = mainActivity.popCurrentPage(false)
                    LogService.getInstance().infoWithTag(
                        LOG_TAG, "navigatorTo v2 closeSelf prePop scheme=${uri.scheme} popped=$popped"
                    )
                }
            }

            when (uri.scheme) {
                "native" -> {
                    navigateToPassportPage(activity, pageUrl.substring(9), params, jsCallback, argument)
                }
                "hummer" -> {
                    val pageName = pageUrl.substring(9)
                    // The order of checks matters: rest pages come first, then tab pages, then DRN
                    // routing. Only what is left opens as a Hummer page.
                    if (HummerDRNMappingUtil.isRestPage(pageName)) {
                        // When the rest DRN bundle cannot be preloaded, the rest page stays on
                        // Hummer instead.
                        if (RestDRNManager.getInstance().canPreload()) {
                            val pageId = extractPageId(pageUrl)
                            val mappedUrl = HummerDRNMappingUtil.getHummerRestMapping(pageId)?.let {
                                if (it.startsWith("")) it else "" + it
                            }
                            // With no mapping for the page id the URL is null, and startDrnPage
                            // logs an error and returns without navigating.
                            startDrnPage(activity, mappedUrl, params, null, jsCallback, argument)
                        } else {
                            navigateToHummerPage(activity, pageUrl, params, argument)
                        }
                    } else if (RestDRNManager.getInstance().canPreload() && isTabPage(pageUrl)) {
                        // 先检查是否是 tab 页面
                        NotifyCenterManagerUtil.notifyPopToMainPage(indexOfTabPage(pageUrl))
                    } else if (HummerDRNMappingUtil.shouldRouteToDrn(extractPageId(pageUrl))) {
                        // 获取目标DRN URL映射
                        val mappedUrl = HummerDRNMappingUtil.getHummerPageMapping(extractPageId(pageUrl))?.let {
                            if (it.startsWith("")) it else "" + it
                        }
                        startDrnPage(activity, mappedUrl, params, null, jsCallback, argument)
                    } else {
                        // 不需要路由，保持Hummer页面
                        navigateToHummerPage(activity, pageUrl, params, argument)
                    }
                }
                "drn" -> {
                    val pageName = pageUrl.substring(6)

                    when {
                        // 1. 判断是否是 rest 页面
                        HummerDRNMappingUtil.isRestPage(pageName) -> {
                            // Mirrors the hummer branch: with preload available the DRN URL opens
                            // as is, otherwise the page falls back to its Hummer rest mapping.
                            if (RestDRNManager.getInstance().canPreload()) {
                                startDrnPage(activity, pageUrl, params, null, jsCallback, argument)
                            } else {
                                val mappedUrl = HummerDRNMappingUtil.getDrnRestMapping(pageName)
                                val hummerUrl = mappedUrl?.let { if (it.startsWith("hummer://")) it else "hummer://$it" }
                                navigateToHummerPage(activity, hummerUrl, params, argument)
                            }
                        }
                        // 2. 命中路由策略需要跳转 rn 页面
                        HummerDRNMappingUtil.shouldRouteToDrn(pageName) -> {
                            startDrnPage(activity, pageUrl, params, null, jsCallback, argument)
                        }
                        // 3. 存在 DRN->Hummer 页面映射时跳转 Hummer 页面
                        !TextUtils.isEmpty(HummerDRNMappingUtil.getDrnPageMapping(pageName)) -> {
                            // The mapping is read a second time here; the condition above only
                            // tested it for emptiness.
                            val mappedUrl = HummerDRNMappingUtil.getDrnPageMapping(pageName)
                            val hummerUrl = mappedUrl?.let { if (it.startsWith("hummer://")) it else "hummer://$it" }
                            navigateToHummerPage(activity, hummerUrl, params, argument)
                        }
                        // 4. 其他情况直接加载
                        else -> {
                            startDrnPage(activity, pageUrl, params, null, jsCallback, argument)
                        }
                    }
                }
                "http", "https" -> {
                    // A blocked URL returns from the runnable, which also skips the closeSelf
                    // handling below, so the caller stays open.
                    if (WebUrlSecurityGuard.shouldBlockUrl(pageUrl, "route_navigator_to")) {
                        LogService.getInstance().warnWithTag(
                            "UrlOpenTrace",
                            "route_blocked_navigate url=$pageUrl"
                        )
                        return@Runnable
                    }
                    // startWebActivity repeats the same guard under its own tag before opening the
                    // page.
                    startWebActivity(activity, pageUrl)
                }
                else -> {}
            }
            // Runs for every scheme, including unknown ones where nothing was opened above, so
            // closeSelf can close the caller even without a new page.
            if (closeSelf) {
                // 旧逻辑隐式假设当前入口是纯 Hummer/activity-stack 页面。
                // 当调用方已经位于 EDMainActivity 时，不能再回退到 activity.finish 关闭宿主主页。
                when {
                    // A Hummer context wraps its host Activity, so the Activity to finish is taken
                    // from baseContext. A plain non-Activity Context matches neither case, and
                    // nothing is closed.
                    activity is HummerContext && activity.baseContext is Activity -> {
                        // Hummer 定制 ActivityStack 内的 closeSelf 仍必须主动关闭自身。
                        val finishActivity = activity.baseContext as Activity
                        ActivityStackManager.getInstance().finishActivity(finishActivity,
                            true,
                            "OPRouteJsBridge.navigatorTo.closeSelf.hummerContext"
                        )
                    }
                    activity is Activity -> {
                        // Finishing EDMainActivity here would close the host of all v2 pages. The
                        // current page was already popped at the top of the runnable, so only a
                        // warning is logged.
                        if (EDV2Switch.isDrnEnabled() && activity is EDMainActivity) {
                            LogService.getInstance().warnWithTag(
                                LOG_TAG,
                                "navigatorTo closeSelf skip activity.finish for EDMainActivity v2 scheme=${uri.scheme} currentDrn=${activity.getCurrentModuleName()}"
                            )
                        } else {
                            ActivityStackManager.getInstance().finishActivity(activity,
                                true,
                            "OPRouteJsBridge.navigatorTo.closeSelf.activityContext"
                        )
                        }
                    }
                }
            }
        }

        // 只需要传js端传过来的用来关闭几个页面 默认不关闭也就是不用传 正数代表关闭几个页面
        if (params != null && params.containsKey("closeCount") && params["closeCount"] is Number) {
            // Non-integer numbers are truncated, e.g. 2.7 becomes 2; zero or negative counts skip
            // all popping.
            val closeCount = (params["closeCount"] as Number).toInt()
            if (closeCount > 0) {
                if (EDV2Switch.isDrnEnabled()) {
                    // v2 按当前 EDMainActivity 内部模块返回栈裁剪，而不是拿全局 Activity 列表计算。
                    val mainActivity = when {
                        // Prefers the caller when it is a live EDMainActivity, otherwise falls
                        // back to the top Activity if that is one.
                        activity is EDMainActivity && !activity.isDestroyed -> activity
                        else -> {
                            val topActivityCandidate = ActivityUtils.getTopActivity() as? EDMainActivity
                            topActivityCandidate?.takeIf { !it.isDestroyed }
                        }
                    }
                    // With no usable EDMainActivity, the code falls through to the Activity-level
                    // pop below, even in v2 mode.
                    if (mainActivity != null) {
                        // Pops pages from the module back stack inside EDMainActivity rather than
                        // finishing Activities.
                        val popped = mainActivity.popStackByCount(closeCount)
                        try {
                            // executePendingTransactions throws once state is saved, so it is only
                            // attempted before that. Applying the pops first lets the new page be
                            // added onto the trimmed stack.
                            if (!mainActivity.supportFragmentManager.isStateSaved) {
                                mainActivity.supportFragmentManager.executePendingTransactions()
                            }
                        } catch (e: IllegalStateException) {
                            // 执行挂起事务失败时忽略，继续跳转
                        }
                        pageHandled = true
                        LogService.getInstance().infoWithTag(
                            LOG_TAG,
                            "navigatorTo closeCount=v2HostFragmentPop count=$closeCount popped=$popped host=${EDMainActivity::class.java.simpleName}"
                        )
                        // Runs the navigation synchronously and returns, so neither the
                        // Activity-level pop below nor the final run at the end happens.
                        mRunnable.run()
                        return@navigateTo
                    }
                }
                // Counts the activities known to ActivityUtils. For example, closeCount 5 with 3
                // activities gives 2 pops, while a single activity gives 0, and navigation then
                // runs without popping.
                val pageCount = ActivityUtils.getActivityList().size
                // 如果要回退的页面数量，大于等于当前页面数量，把要回退的数量设置为当前页面数量-1，回退到第一页
                val currentCloseCount = if (closeCount < pageCount) {
                    closeCount
                } else {
                    pageCount - 1
                }
                if (currentCloseCount > 0) {
                    // popBack receives the runnable, and the early return keeps the final call
                    // below from running it a second time.
                    ActivityStackManager.getInstance().popBack(currentCloseCount, true, mRunnable)
                    return@navigateTo
                }
            }
        }
        // Reached when there is no usable closeCount or nothing is left to pop.
        mRunnable.run()
    }

    fun closePagesToSpecial(pageId: String?) {
        // Null or empty ids are ignored. Using popToPageSilently instead of popToPage is the only
        // difference from closePagesPastSpecial.
        if (pageId.isNullOrEmpty()) {
            return
        }
        ActivityStackManager.getInstance().popToPageSilently(pageId,
            true,
            "OPRouteJsBridge.closePagesToSpecial"
        )
    }

    fun closePagesPastSpecial(pageId: String?) {
        if (pageId.isNullOrEmpty()) {
            return
        }
        // Same guard as closePagesToSpecial, but this calls popToPage instead of the silent
        // variant.
        ActivityStackManager.getInstance().popToPage(pageId,
            true,
            "OPRouteJsBridge.closePagesPastSpecial"
        )
    }

    fun closePages(closePageCount: Int) {
        // Zero and negative counts are logged and ignored, so popBackCount only ever receives a
        // positive number.
        if (closePageCount <= 0) {
            LogService.getInstance().infoWithTag(LOG_TAG, "closePageCount <=0")
            return
        }
        ActivityStackManager.getInstance().popBackCount(closePageCount, true)
    }

    fun closeSpecialPages(pageId: String?) {
        // Reads the list from ActivityMaintenance, unlike closeHummerPages, which uses
        // ActivityUtils, and it also reaches DRN pages hosted in EDMainActivity.
        val activities = ActivityMaintenance.getInstance().getActivityList()
        if (activities.isNullOrEmpty()) {
            return
        }

        for (activity in activities) {
            if (activity is CustomHummerActivity) {
                val page = activity.D0()
                if (pageId.equals(page?.id)) {
                    ActivityStackManager.getInstance().finishActivity(activity,
                        true,
                        "OPRouteJsBridge.closeSpecialPages.hummer"
                    )
                }
            } else if (activity is EDMainActivity) {
                LogService.getInstance().infoWithTag(
                    "EDV2Route",
                    "OPRouteJsBridge closeSpecialPages action=closeDrnPage targetPageId=$pageId activity=$activity"
                )
                // pageId is forwarded as is, including null, and every EDMainActivity in the list
                // receives the request.
                activity.closeDrnPage(pageId)
            }
        }
    }

    private fun navigateToHummerPage(
        activity: Context?,
        pageUrl: String?,
        params: Map<String, Any?>?,
        argument: Callback?,
    ) {
        val moduleAndPage = pageUrl?.substring(9) ?: return
        var pageId = ""
        val moduleAndPageArr = moduleAndPage.split(*charArrayOf())
        if (moduleAndPageArr.isNotEmpty()) {
            val moduleAndPageArr1 = moduleAndPageArr[0].split(*charArrayOf())
            if (moduleAndPageArr1.isNotEmpty()) {
                pageId = if (moduleAndPageArr1.size > 1) {
                    moduleAndPageArr1[1]
                } else {
                    moduleAndPageArr1[0]
                }
            }
        }

        // The module id cached for this page id is stored in the page params under "moduleID".
        val moduleId = StringUtil.getCachedValue(pageId)

        val intent = Intent(activity, CustomHummerActivity::class.java)
        val page = NavPage()
        page.id = pageId
        // The page URL is the Hummer root from Env followed by the page id, and the same URL is
        // also sent as the PAGE_ID extra.
        page.url = Env.getHummerRoot() + pageId
        intent.putExtra("PAGE_ID", page.url)
        val extraParams = HashMap<String, Any?>()
        // page.params refers to the same map that is filled below, so the entries added after this
        // line still reach the page.
        page.params = extraParams
        extraParams["moduleID"] = moduleId

        if (params != null) {
            // Caller params are copied after moduleID, so a caller-supplied "moduleID" key
            // replaces the cached value.
            for ((key, value) in params) {
                extraParams[key] = value
            }
        }
        intent.putExtra("PAGE_MODEL", page)
        // Hummer pages get no JSCallback here; only the RN argument callback can receive their
        // result.
        startOnUiThread(activity, intent, argument)
    }

    private fun navigateToPassportPage(
        activity: Context?,
        pageName: String,
        params: Map<String, Any?>?,
        jsCallback: JSCallback?,
        argument: Callback?,
    ) {
        // Only these three names get a passport type; any other name is looked up as a plain
        // navigation that keeps the caller's params.
        val passportOperateType: OPRouteBridgeHelper.PassportOperateType? = when (pageName) {
            "passportLogin" -> OPRouteBridgeHelper.PassportOperateType.LOGIN
            "modifyPassword" -> OPRouteBridgeHelper.PassportOperateType.MODIFY_PSD
            "modifyPhone" -> OPRouteBridgeHelper.PassportOperateType.MODIFY_PHONE
            else -> null
        }

        if (passportOperateType != null) {
            // For passport pages the caller's params are discarded, and only passportType is sent.
            val paramsNew = HashMap<String, Any?>()
            paramsNew["passportType"] = passportOperateType
            // If findNavigation returns null the call does nothing and no callback fires.
            OPRouteBridgeHelper.findNavigation(pageName)
                ?.navigate(activity, paramsNew, jsCallback, argument)

        } else {
            OPRouteBridgeHelper.findNavigation(pageName)?.navigate(activity, params, jsCallback, argument)
        }
    }

    private fun startActivityDirect(
        activity: Context?,
        intent: Intent?,
    ) {
        if (activity == null || intent == null) {
            return
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an Activity from a non-Activity
        // Context, so the flag is added only in that case.
        if (activity !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        activity.startActivity(intent)
    }

    /**
     * jsCallback defaults to null, so callers such as navigateToHummerPage pass only the RN
     * argument.
     */
    fun startOnUiThread(context: Context?, intent: Intent?, argument: Callback?, jsCallback: JSCallback? = null) {
        UIThreadUtil.runOnUiThread {
            // 有栈顶 Activity 时通过 ActivityLauncher 启动以接收结果，否则直接启动
            val topActivity = ActivityUtils.getTopActivity()
            // The launch is hosted by the top Activity, not by the passed context, so results come
            // back through that Activity's RouterFragment. With no top Activity, the passed
            // context starts the Intent and no result is delivered.
            if (topActivity != null && intent != null) {
                launchWithLauncher(topActivity, intent, argument, jsCallback)
            } else {
                startActivityDirect(context, intent)
            }
        }
    }

    fun extractExtras(intent: Intent?): Map<String, Any>? {
        if (intent == null) {
            return null
        }
        try {
            val extras = intent.extras ?: return null
            // Keys whose value is null are dropped, e.g. extras {a=1, b=null} give {a=1}.
            return extras.keySet()
                .mapNotNull { key -> extras.get(key)?.let { key to it } }
                .toMap()
        } catch (e: Exception) {
            // Any exception while reading extras is printed, and null is returned, the same as for
            // an Intent without extras.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 启动DRN页面 带flag
     * 通过 URL 从 activity 启动 DRN Fragment
     * @param url 示例 drn://driverXRN/xxx
     */
    @SuppressLint("LongLogTag")
    fun startDrnPage(
        activity: Context?,
        url: String?,
        params: Map<String, Any?>?,
        argument: IntArray?,
        jsCallback: JSCallback?,
        rnCallback: Callback?,
    ) {
        // This is also the exit for a missing mapping in navigateTo, which passes a null URL here.
        if (url.isNullOrEmpty()) {
            LogService.getInstance().errorWithTag(LOG_TAG, "startDRNActivity url is empty")
            return
        }
        // These stay null or empty for schemes not handled below and are passed on to the fragment
        // arguments as they are.
        var bundleName: String? = null
        var moduleName: String? = null
        var pageUrl = ""
        val uri = Uri.parse(url)
        when (uri.scheme) {
            "" -> {
                bundleName = "drn-hy-freight-driver"
                val moduleAndPage = url.substring(6)
                val moduleAndPageArr = moduleAndPage.split(*charArrayOf())
                if (moduleAndPageArr.isNotEmpty()) {
                    val moduleAndPageArr1 = moduleAndPageArr[0].split(*charArrayOf())
                    if (moduleAndPageArr1.isNotEmpty()) {
                        moduleName = if (moduleAndPageArr1.size > 1) {
                            moduleAndPageArr1[1]
                        } else {
                            moduleAndPageArr1[0]
                        }
                    }
                }
                pageUrl = DrnUrlBuilder.buildUrl(moduleName = moduleName ?: "")
                LogService.getInstance().infoWithTag(
                    "EDV2Route_URL", "startDRNActivity scheme=drn moduleName=$moduleName$pageUrl"
                )
            }
            "http", "https" -> {
                try {
                    // For web URLs the bundle name comes from the drnBundle query parameter; any
                    // exception is logged and leaves both values null.
                    bundleName = uri.getQueryParameter("drnBundle")
                    moduleName = uri.getQueryParameter("")
                } catch (e: Exception) {
                    LogService.getInstance().warnWithTag(LOG_TAG, "startDRNActivity error:" + Log.getStackTraceString(e))
                }
            }
        }

        // The URL is parsed before this check, but nothing is launched without a context.
        if (activity == null) {
            return
        }

        val delegate = EDDRNRouterDelegate.getInstance()
        // The delegate path is taken only when EDMainActivity is on top and a delegate exists;
        // otherwise a new EDMainActivity Intent is built below.
        if (ActivityUtils.getTopActivity() is EDMainActivity && delegate != null) {
            val routerParams = params?.let {
                // Copies params into a new map while skipping null keys. The unchecked cast below
                // only relabels the type, so null values are still passed on.
                val copy = HashMap<String, Any?>()
                for ((key, value) in it) {
                    if (key != null) {
                        copy[key] = value
                    }
                }
                copy
            }
            @Suppress("UNCHECKED_CAST")
            val param = DRNRouterParam(url, routerParams as Map<String, Any>?)
            val request = DRNRouterProvider.toRequest(param)

            UIThreadUtil.runOnUiThread {
                // The top Activity is read again on the UI thread because it may have changed
                // since the check above. If it is no longer an EDMainActivity, the page opens
                // through a new Intent instead.
                val topActivity = ActivityUtils.getTopActivity() as? EDMainActivity
                if (topActivity != null) {
                    // The result callback is registered before navigating, so the new page's
                    // result can reach both the RN and the Hummer caller.
                    topActivity.addPageResultCallback { result ->
                        val data = result?.let {
                            // Expects the result's string form to be JSON text. Anything that does
                            // not parse to a Map gives null for RN, while the raw result still
                            // goes to the Hummer callback.
                            GsonConverter.getGson().fromJson(it.toString(), Map::class.java)
                        } as? Map<*, *>
                        JsCallbackUtils.invokeRnCallbackWithoutContext(rnCallback, GsonConverter.toWritableMap(data, false))
                        JsCallbackUtils.callHummerCallback(jsCallback, result)
                    }
                    delegate.navigateTo(request, null)
                    LogService.getInstance().infoWithTag(
                        LOG_TAG, "startDRNActivity action=navigateViaDelegate route=$url"
                    )
                } else {
                    val fragmentArgs = EDDRNFragmentV2.buildArguments(
                        pageUrl, bundleName,
                        moduleName, params?.let { HashMap(it) }
                    )
                    val intent = EDMainActivity.buildIntent(activity, url, fragmentArgs)
                    if (argument != null) {
                        for (i in argument) {
                            intent.addFlags(i)
                        }
                    }
                    // Both callbacks go to launchWithLauncher, which invokes only one of them,
                    // depending on the host Activity type.
                    startOnUiThread(activity, intent, rnCallback, jsCallback)
                }
            }
            return
        }

        // Outside the delegate path, the URL and the parsed bundle and module names go into
        // fragment arguments for a new EDMainActivity.
        val fragmentArgs = EDDRNFragmentV2.buildArguments(
            pageUrl, bundleName, moduleName, params?.let { HashMap(it) }
        )
        val intent = EDMainActivity.buildIntent(
            activity,
            url,
            fragmentArgs,
            fromActivity = activity is Activity
        )
        // Each value in argument is added as an Intent flag; a null array adds none.
        if (argument != null) {
            for (i in argument) {
                intent.addFlags(i)
            }
        }
        startOnUiThread(activity, intent, rnCallback, jsCallback)
    }

    private fun startWebActivity(activity: Context?, webUrl: String) {
        // Empty URLs are ignored.
        if (TextUtils.isEmpty(webUrl)) {
            return
        }
        if (WebUrlSecurityGuard.shouldBlockUrl(webUrl, "route_start_web_activity")) {
            LogService.getInstance().warnWithTag(
                "UrlOpenTrace",
                "route_blocked_start_web_activity url=$webUrl"
            )
            return
        }
        try {
            // In v2 mode the web page opens inside EDMainActivity, and WebViewActivity is not
            // used.
            if (EDV2Switch.isDrnEnabled()) {
                EDMainActivity.openPage(activity, webUrl)
                return
            }
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("argUrl", webUrl)
            // NEW_TASK is added for every context here, whether it is an Activity or not.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.startActivity(intent)
        } catch (e: Exception) {
            // Exceptions while opening the page are logged and not rethrown.
            LogService.getInstance().errorWithTag(LOG_TAG, "startWebActivity error:" + Log.getStackTraceString(e))
        }
    }

    private fun indexOfTabPage(pageUrl: String?) : Int {
        if (pageUrl == null || TextUtils.isEmpty(pageUrl)) {
            return -1
        }

        for (index in TAB_PAGES.indices) {
            if (pageUrl.contains(TAB_PAGES[index])) {
                return index
            }
        }
        return -1
    }

    // 判断是否是 tab 页面
    private fun isTabPage(pageUrl: String?): Boolean {
        if (pageUrl == null || TextUtils.isEmpty(pageUrl)) {
            return false
        }

        // Uses the same matching as indexOfTabPage, so this is true exactly when that method
        // returns 0 or more.
        for (page in TAB_PAGES) {
            if (pageUrl.contains(page)) {
                return true
            }
        }
        return false
    }

    // 定义一个函数来提取页面ID
    fun extractPageId(pageUrl: String?): String {
        if (pageUrl.isNullOrBlank()) {
            return ""
        }

        // hummer:// 格式的 URL 使用页面名称作为 pageId
        // 如果不是这种格式，则直接返回原始参数
        return if (pageUrl.startsWith("hummer://")) {
            // 提取路径部分并用于匹配
            val pathSegments = pageUrl.removePrefix("hummer://").split(*charArrayOf())
            pathSegments.firstOrNull()?.split(*charArrayOf())
                ?.filter { it.isNotBlank() }
                ?.let {
                    // 使用第二个非空段，或者第一个段如果只有一个
                    if (it.size > 1) it[1] else it.firstOrNull() ?: ""
                } ?: ""
        } else {
            // 如果不是hummer://格式，直接返回
            pageUrl
        }
    }

    /**
     * 通过 ActivityLauncher 启动页面并分发返回结果
     */
    private fun launchWithLauncher(
        topActivity: Activity,
        intent: Intent,
        argument: Callback?,
        jsCallback: JSCallback?
    ) {
        // 使用 appendRouterFragment 方法避免 Fragment 重复添加
        appendRouterFragment(topActivity)
        // If ActivityLauncher cannot be obtained, the error is logged and the Intent is never
        // started, so the caller gets neither a page nor a result.
        val launcher = runCatching { ActivityLauncher.fromActivity(topActivity) }
            .onFailure { throwable ->
                LogService.getInstance().errorWithTag(LOG_TAG, throwable.stackTraceToString())
            }
            .getOrNull() ?: return
        // The result code is ignored; only the extras of the returned Intent are passed on, or
        // null when nothing came back.
        launcher.startIntentForResult(intent) { _, data ->
            // 宿主为 EDMainActivity 时回调 RN，否则回调 Hummer 的 JSCallback
            val resultMap = extractExtras(data)
            // The host type picks the receiver: an EDMainActivity host gets the RN Callback, and
            // any other host gets the Hummer JSCallback.
            if (topActivity is EDMainActivity) {
                JsCallbackUtils.invokeRnCallbackWithoutContext(argument, GsonConverter.toWritableMap(resultMap, false))
            } else {
                JsCallbackUtils.callHummerCallback(jsCallback, resultMap)
            }
        }
    }

    /**
     * 在宿主 Activity 上挂载一个静默的 RouterFragment，用于 ActivityLauncher 的结果分发。
     * Activity 正在结束或已销毁时跳过。
     */
    private fun appendRouterFragment(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            LogService.getInstance().warnWithTag(
                LOG_TAG, "appendRouterFragment skipped: activity invalid isFinishing=${activity.isFinishing} isDestroyed=${activity.isDestroyed}"
            )
            return
        }

        // 确保 Fragment 已添加到 activity 中
        var fragment = findRouterFragment(activity)
        if (fragment == null) {
            fragment = RouterFragment.newInstance()
            // Uses the platform android.app FragmentManager. commitAllowingStateLoss lets the add
            // go through after state is saved, where commit would throw, and the tag must match
            // the one findRouterFragment looks up.
            activity.fragmentManager.beginTransaction()
                .add(fragment, "NBActivityLauncher")
                .commitAllowingStateLoss()
        }
    }

    /**
     * Returns null when no fragment has the tag; a fragment of another type under that tag would
     * make the cast throw.
     */
    private fun findRouterFragment(activity: Activity): RouterFragment? =
        activity.fragmentManager.findFragmentByTag("NBActivityLauncher") as RouterFragment?

    @JvmField
    val TAB_PAGES = arrayOf<String>(
        "MainPage.js",
        "RewardPage.js",
        "NewsPage.js",
        "UserCenterV2Page.js",
    )
}
