/*
 * Turns page ids and URLs into navigation. Pages that HummerDRNMappingUtil maps to DRN open in
 * EDMainActivity with DRN fragment arguments; all other pages go through CustomHummerActivity.
 * URLs are split by Protocol and handed to OPRouteJsBridge together with any extra parameters.
 * openPageWithFlags first checks a rest-page preload path, which runs on the UI thread.
 */
package com.didiglobal.express.driver.utils

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ThreadUtils
import com.didi.hummer.adapter.navigator.NavPage
import com.didi.hummer.core.engine.JSCallback
import com.didiglobal.express.driver.drn.DrnUrlBuilder
import com.didiglobal.express.driver.drn.HummerDRNMappingUtil
import com.didiglobal.express.driver.drn.RestDRNManager
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.CustomHummerActivity
import com.didiglobal.express.driver.v2.drn.EDDRNFragmentV2
import com.didiglobal.express.driver.v2.main.EDMainActivity
import java.util.HashMap

object RouteUtils {

    /**
     * 根据 页面名称 获取 页面 Intent
     */
    fun getIntent(context: Context, naviPage: NavPage): Intent = buildIntent(context, naviPage, null)

    /**
     * 根据 页面名称 获取 页面 Intent
     */
    fun buildIntent(context: Context, naviPage: NavPage, flags: IntArray?): Intent {
        return if (HummerDRNMappingUtil.shouldRouteToDrn(naviPage.id)) {
            val mappedId = HummerDRNMappingUtil.getHummerPageMapping(naviPage.id)
            naviPage.id = mappedId
            val drnPageUrl = mappedId?.let { pageId ->
                if (!pageId.startsWith("drn://")) {
                    "drn://$pageId"
                } else {
                    pageId
                }
            }
            naviPage.url = drnPageUrl
            val moduleName = naviPage.id?:""
            val bundleName = "drn-hy-freight-driver"
            val drnUrl = DrnUrlBuilder.buildUrl(bundleName = bundleName, moduleName = moduleName)
            LogService.getInstance().infoWithTag(
                "EDV2Route_URL",
                "getIntent naviPageId=${naviPage.id} bundleName=$bundleName moduleName=$moduleName drnUrl=$drnUrl"
            )
            // The page params are copied into a new HashMap, so the DRN fragment does not share
            // the NavPage's map.
            val bundleInJs = naviPage.params?.let { HashMap(it) }
            val drnFragmentParams = EDDRNFragmentV2.buildArguments(
                drnUrl,
                bundleName,
                moduleName,
                bundleInJs,
            )
            val intent = EDMainActivity.buildIntent(
                context,
                drnPageUrl ?: "",
                drnFragmentParams
            )
            // Each flag is added to the intent with addFlags, one at a time.
            flags?.forEach { intent.addFlags(it) }
            intent
        } else {
            CustomHummerActivity.createIntent(context, naviPage, flags)
        }
    }

    /**
     * This gives the same result as openUrlWithParams with no extra parameters.
     */
    fun openUrl(activity: Context?, url: String?, functionCallback: JSCallback? = null) {
        openUrlWithParams(activity, url, null, functionCallback)
    }

    fun openUrlWithParams(
        activity: Context?,
        url: String?,
        params: Map<String, Any>?,
        functionCallback: JSCallback? = null
    ) {
        // A null url does nothing, and the callback is not called.
        url?.let {
            val protocolParser = Protocol(url)

            protocolParser.params.putAll(params ?: emptyMap()) // 合并请求参数

            OPRouteJsBridge.navigateTo(
                activity,
                protocolParser.basePart,
                protocolParser.params,
                functionCallback
            )
        }
    }

    fun openPage(context: Context?, page: NavPage?) {
        openPageWithFlags(context, page, null)
    }

    /**
     * 打开 页面 Acitivity 兼容
     */
    fun openPageWithFlags(context: Context?, page: NavPage?, flags: IntArray?) {
        // A null page or page id does nothing. Otherwise three paths are tried in order: the rest
        // mapping when preload is allowed, then the DRN page mapping, then a CustomHummerActivity
        // intent.
        page?.id?.let { pageId ->
            if (RestDRNManager.getInstance().canPreload() && HummerDRNMappingUtil.isRestPage(pageId)) {
                ThreadUtils.runOnUiThread {
                    val drnPageId = HummerDRNMappingUtil.getHummerRestMapping(pageId)?.let { pageId ->
                        if (!pageId.startsWith("drn://")) {
                            "drn://$pageId"
                        } else {
                            pageId
                        }
                    }
                    OPRouteJsBridge.startDrnPage(
                        context,
                        drnPageId,
                        page.params,
                        flags,
                        null,
                        null
                    )
                }
            } else {
                if (HummerDRNMappingUtil.shouldRouteToDrn(pageId)) {
                    val drnPageId = HummerDRNMappingUtil.getHummerPageMapping(pageId)?.let { pageId ->
                        if (!pageId.startsWith("drn://")) {
                            "drn://$pageId"
                        } else {
                            pageId
                        }
                    }
                    OPRouteJsBridge.startDrnPage(
                        context,
                        drnPageId,
                        page.params,
                        flags,
                        null,
                        null
                    )
                } else {
                    // A null context skips the start silently on this path only; the DRN paths
                    // pass the context through unchanged.
                    context?.run {
                        startActivity(
                            CustomHummerActivity.createIntent(
                                this, page, flags
                            )
                        )
                    }
                }
            }
        }
    }
}
