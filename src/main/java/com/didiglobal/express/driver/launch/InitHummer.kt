package com.didiglobal.express.driver.launch

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.alpha.Task
import com.blankj.utilcode.util.ActivityUtils
import com.didi.hummer.Hummer
import com.didi.hummer.HummerConfig
import com.didi.hummer.adapter.navigator.NavPage
import com.didi.hummer.adapter.navigator.impl.DefaultIntentCreator
import com.didi.hummer.adapter.navigator.impl.DefaultNavigatorAdapter
import com.didi.hummer.core.exception.JSException
import com.didichuxing.omega.sdk.Omega
import com.didichuxing.omega.sdk.common.utils.CommonUtil
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.hummer.HummerLoader
import com.didiglobal.express.driver.hummer.HummerTrackerAdapter
import com.didiglobal.express.driver.hummer.ImageLoaderWithGlideV3Adapter
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.service.log.LogType
import com.didiglobal.express.driver.ui.support.ActivityMaintenance
import com.didiglobal.express.driver.ui.webview.WebViewActivity
import com.didiglobal.express.driver.util.AppUtil
import com.didiglobal.express.driver.util.LaunchRecorder
import com.didiglobal.express.driver.utils.RouteUtils

class InitHummer : Task("InitHummer", true) {
    override fun run() {
        // Paired with stopCategorizedInterval under the same name below, so the recorded interval
        // covers building the config plus Hummer.init.
        LaunchRecorder.getInstance().startCategorizedInterval("InitHummer", false)
        //初始化Hummer
        val config = HummerConfig.Builder()
            .setEventTracer(::handleHummerEvent)
            .setJSLogger(::logConsole)
            .setExceptionCallback(::handleHummerError)
            .setNamespace("_HUMMER_SDK_NAMESPACE_DEFAULT_")
            .setNavigatorAdapter(DefaultNavigatorAdapter(object : DefaultIntentCreator() {

                // Every web navigation is logged under the Route type and then opened in
                // WebViewActivity with the page url.
                override fun createWebIntent(context: Context, page: NavPage): Intent {
                    LogService.getInstance().infoTyped(LogType.Route, " open web ${page.url}")
                    return WebViewActivity.newIntent(context, page.url, false)
                }

                override fun createHummerIntent(context: Context, page: NavPage): Intent {
                    val intent: Intent
                    if ("hummer://local" == page.url) {
                        // Pages are closed while the intent is still being built, so the stack is
                        // trimmed before the new page's intent is returned to the navigator.
                        closePage(page)
                        // The id is appended with no separator, e.g. root + "detail" gives the url
                        // RouteUtils will open.
                        page.url = Env.getHummerRoot() + page.id
                        val params = page.params
                        // If params is null or has no "moduleID", an empty string is logged and
                        // passed to getModuleVersion only for this log line.
                        val moduleId: Any = params?.get("moduleID") ?: ""
                        LogService.getInstance()
                            .infoTyped(
                                LogType.Route,
                                " open hummer " + page.id + "||moduleId=" + moduleId + "||version=" + HummerLoader.getModuleVersion(
                                    moduleId.toString()
                                )
                            )
                        // The top activity is preferred as the context for RouteUtils, with the
                        // application as fallback. The default creator, with the passed context,
                        // is used only when both are null.
                        val activity: ContextWrapper? =
                            ActivityMaintenance.getInstance().getTopActivity()
                                ?: DriverApplication.getInstance()
                        intent = if (activity != null) {
                            RouteUtils.getIntent(activity, page)
                        } else {
                            super.createHummerIntent(context, page)!!
                        }
                    } else {
                        intent = super.createHummerIntent(context, page)!!
                    }
                    return intent
                }
            }))
            .setImageLoaderAdapter(ImageLoaderWithGlideV3Adapter())
            .setTrackerAdapter(
                HummerTrackerAdapter(
                    "YOUR_TRACKER_APP_ID",
                    AppUtil.getDeviceId(DriverApplication.getInstance())
                )
            )
            .build()
        Hummer.init(DriverApplication.getInstance(), config)
        LogService.getInstance().infoWithTag("Hummer", "Hummer.init called")
        LaunchRecorder.getInstance().stopCategorizedInterval("InitHummer", false)

    }


    /**
     * page.params中的配置含义为，在进入hummerUrl之前，先关闭之前已经存在的n层page，按以下顺序生效
     * 1、closeToRootPage，关闭到首页
     * 2、closeToSpecialPage，关闭到指定的page，比如value=OPIndexActivity.class.getName
     * 3、closeCount，关闭page的数量，未配置或小于等于0时不关闭，大于page栈中的page数量时关闭全部page
     */
    fun closePage(page: NavPage) {
        try {
            val params = page.params
            if (params != null) {
                // This list's size is both the total used by closeToRootPage and the upper cap for
                // closeCount; a null list counts as 0.
                val activities: List<Activity>? = ActivityUtils.getActivityList()
                // The safe cast means a non-Boolean value, e.g. the string "true", reads as null
                // and this rule is skipped.
                val closeToRootPage = params[CLOSE_TO_ROOT_PAGE] as? Boolean
                if (closeToRootPage == true) {
                    val pageCount = activities?.size ?: 0
                    OPRouteJsBridge.closePages(pageCount)
                    LogService.getInstance()
                        .infoWithTag("Launch", "closePage closeToRootPage")
                    // Each rule returns once applied, so when several keys are set, only the first
                    // in the documented order takes effect.
                    return
                }

                // Only a String value is accepted; any other type falls through to closeCount.
                val closeToSpecial = params[CLOSE_TO_SPECIAL_PAGE] as? String
                if (closeToSpecial != null) {
                    OPRouteJsBridge.closePagesToSpecial(closeToSpecial)
                    LogService.getInstance()
                        .infoWithTag("Launch", "closePage closeToSpecialPage")
                    return
                }

                // A number stored as another type, e.g. Double 2.0, casts to null here and becomes
                // 0, so nothing is closed.
                val closeCount = params[CLOSE_COUNT] as? Int
                val requestedCount: Int = closeCount ?: 0
                if (requestedCount > 0) {
                    var pageCount = activities?.size ?: 0
                    // Caps the count at the stack size: closeCount 5 with 3 activities closes 3,
                    // and closeCount 2 with 3 activities closes 2.
                    if (requestedCount < pageCount) {
                        pageCount = requestedCount
                    }
                    OPRouteJsBridge.closePages(pageCount)
                    LogService.getInstance().infoWithTag("Launch", "closePage closeCount")
                    return
                }
            }
        } catch (e: Throwable) {
            // Any failure from listing or closing pages is only logged, so createHummerIntent
            // still goes on to build the intent.
            LogService.getInstance()
                .infoWithTag("Launch", "got Exception:" + Log.getStackTraceString(e))
        }
    }

    companion object {
        const val CLOSE_TO_ROOT_PAGE = "closeToRootPage"
        const val CLOSE_TO_SPECIAL_PAGE = "closeToSpecialPage"
        const val CLOSE_COUNT = "closeCount"

        private fun handleHummerEvent(event: String?, params: Map<*, *>) {
            // Only a "tap" on view "hm_node_start_grab_btn" is acted on; every other event is
            // dropped without logging.
            val viewId = params["view_id"] as String?
            val eventName = params["event_name"] as String?
            if (TextUtils.equals(
                        viewId,
                        "hm_node_start_grab_btn"
                    ) && TextUtils.equals(eventName, "tap")
            ) {
                LogService.getInstance().debugWithTag("HummerJS", "start grab btn native clicked")
                TraceHelper.trackStartGrabOrder()
            }
        }

        private fun logConsole(level: Int, log: String) {
            // The level argument is not used: all JS console output goes to debug under the
            // "HummerJS" tag.
            LogService.getInstance().debugWithTag("HummerJS", log)
        }

        private fun handleHummerError(e: Exception?) {
            // Exceptions with a null message, or with a message containing "SyntaxError:
            // unexpected end of string", skip Omega and TraceHelper reporting. JSException is
            // reported as "hummer_error" with flag false, and any other exception as
            // "hummer_native_error" with flag true.
            if (e?.message != null && !e.message!!.contains("SyntaxError: unexpected end of string")) {
                if (e is JSException) {
                    Omega.trackError(
                        "freight_driver",
                        "hummer_error",
                        e.message,
                        CommonUtil.getTraceInfo(e),
                        null
                    )
                    TraceHelper.trackHummerException(CommonUtil.getTraceInfo(e), false)
                } else {
                    Omega.trackError(
                        "freight_driver",
                        "hummer_native_error",
                        e.message,
                        CommonUtil.getTraceInfo(e),
                        null
                    )
                    TraceHelper.trackHummerException(CommonUtil.getTraceInfo(e), true)
                }
            }
            // Runs for every callback, including null and filtered exceptions, so each one still
            // reaches the error log.
            LogService.getInstance().errorWithTag("HummerJS", CommonUtil.getTraceInfo(e))
        }
    }
}
