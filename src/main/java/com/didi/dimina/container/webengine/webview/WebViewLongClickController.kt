/*
 * Decides whether long-press is turned off for a mini-program page, using two values from the
 * adapter config's toggle service. A nonzero "disable_this_feature" turns it off outright.
 * Otherwise "page_info" holds a JSON array of app ids with page paths, and long-press stays on
 * only when both the current app id and the page path match an entry. Every other outcome,
 * including an exception, returns disabled.
 */
package com.didi.dimina.container.webengine.webview

import android.text.TextUtils
import android.util.Log
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.mina.DMMinaHelper
import com.didi.dimina.container.page.DMPage
import com.didi.dimina.container.util.CollectionsUtil
import com.didi.dimina.container.util.HttpUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.util.LogUtil

class WebViewLongClickController {

    companion object {
        const val TAG = "WebViewLongClickController"

        /**
         * 是否 关闭 页面长按功能
         */
        @JvmStatic
        fun isLongClickDisabled(page: DMPage?, dmMina: DMMina): Boolean {
            try {
                val haveKey =
                    Dimina.getInstance().getConfig().getAdapterConfig().getApolloService().getToggleValue("dimina_saga_enable_page_long_click", "disable_this_feature", 1)
                val intHaveKey = haveKey.toInt()
                if (intHaveKey != 0) {
                    // 默认情况：disable_this_feature 不为 0 时禁止该功能
                    LogUtil.info(TAG, "disableLongClick, dimina_saga_enable_page_long_click, disable_this_feature=$intHaveKey, 禁止该功能,(即:default情况, 设置 禁止掉长按)")
                    return true
                }

                var pageListString =
                    Dimina.getInstance().getConfig().getAdapterConfig().getApolloService().getToggleValue("dimina_saga_enable_page_long_click", "page_info", "")
                LogUtil.info(TAG, "disableLongClick, url: ${page?.url}, dimina_saga_enable_page_long_click, page_info 值是:$pageListString")

                // A missing or empty list means no page has opted in, so long-press stays
                // disabled.
                if (pageListString.isNullOrEmpty()) {
                    return true
                }

                val kdgwDataList =
                    JSONUtil.fromJsonArray(pageListString, PageEnableLongClickBean::class.java)
                if (!CollectionsUtil.isEmpty(kdgwDataList)) {
                    var pathInfo = HttpUtil.getUrlPath(page?.url)
                    // Strips one leading slash, so "/pages/index" from the URL matches
                    // "pages/index" in the list.
                    if (pathInfo != null && pathInfo.indexOf("/") == 0) {
                        pathInfo = pathInfo.substring(1, pathInfo.length)
                    }
                    LogUtil.info(TAG, "路径信息: url:${page?.url}, path:$pathInfo")
                    if (pathInfo == null) {
                        // 如果不知道页面路径, 那就是默认页面都禁止长按
                        return true
                    }
                    val nowAPPID = DMMinaHelper.getAppId(dmMina)
                    // forEach is inline, so the return false below exits isLongClickDisabled
                    // itself. The inner it is a listed path and shadows the outer entry.
                    kdgwDataList.forEach {
                        if (TextUtils.equals(nowAPPID, it.jsAppId)) {
                            it.pageList.forEach {
                                if (TextUtils.equals(it, pathInfo)) {
                                    return false
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A parse or toggle failure is logged, and the method then falls through to the
                // disabled default.
                LogUtil.error(TAG, "判断页面长按, 发生异常, ${Log.getStackTraceString(e)}")
                e.printStackTrace()
            }

            // 默认禁止长按功能
            return true
        }
    }

}
