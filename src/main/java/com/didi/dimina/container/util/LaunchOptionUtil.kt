/*
 * Builds the launch query object for a mini program. It merges the launch extra options, the
 * navigator delegate's extra and show options, and the parsed launch query, in that order. The
 * page path comes from the launch config or, when that is empty, from the app config's entry page
 * path. That path is passed with the launch query to HttpUtil.parseUrlQueryJSONObject.
 */
package com.didi.dimina.container.util

import android.text.TextUtils
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.bean.JSAppConfig
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate
import org.json.JSONObject

/**
 *
 * 启动参数工具类
 */

class LaunchOptionUtil {
    companion object {
        /**
         * 获取启动参数查询部分
         * @param obj  调用参数，从中读取 stackId，异常时原样返回
         * @param mina  小程序对象
         */
        @JvmStatic
        fun getLaunchQueryParam(obj: JSONObject, mina: DMMina?): JSONObject {
            return try {
                // A null mina or config returns a new empty JSONObject rather than obj.
                if (mina?.getConfig() == null) return JSONObject()
                var path = mina.getConfig().getLaunchConfig().getPagePath()
                if (TextUtil.isEmpty(path)) {
                    val appConfig: JSAppConfig? = mina.getJSAppConfig()
                    if (appConfig != null && !TextUtils.isEmpty(appConfig.entryPagePath)) {
                        path = appConfig.entryPagePath
                    }
                }

                val rootV2Delegate: DMMinaNavigatorDelegate? = NavigateUtil.getNavigatorDelegate(mina)
                val stackId = obj.optInt("stackId", -1)
                // The stackId from obj picks the delegate, defaulting to -1 when absent; a missing
                // delegate falls back to the root one from NavigateUtil.
                var routeV2Delegate: DMMinaNavigatorDelegate? = mina.getNavigatorDelegate(stackId)
                if (routeV2Delegate == null) {
                    routeV2Delegate = rootV2Delegate
                }

                //补充extraOptions
                val options = mina.getConfig().getLaunchConfig().getExtraOptions()

                //补充showOptions
                var viewDataOptions: JSONObject? = null
                var showOptions: JSONObject? = null
                if (routeV2Delegate != null) {
                    if (routeV2Delegate.getExtraOptions() != null) {
                        viewDataOptions = routeV2Delegate.getExtraOptions()
                    }
                    if (routeV2Delegate.getExtraShowOptions() != null) {
                        showOptions = routeV2Delegate.getExtraShowOptions()
                    }
                }
                //补充query
                val query: JSONObject = HttpUtil.parseUrlQueryJSONObject(mina.getConfig().getLaunchConfig().getLaunchQuery(), path)
                // The nesting fixes the merge order: extra options first, then view-data options,
                // then show options, then the query.
                JSONUtil.combineJson(
                    JSONUtil.combineJson(
                        JSONUtil.combineJson(
                            options, viewDataOptions
                        ), showOptions
                    ), query
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception returns the caller's obj as given instead of a merged object.
                obj
            }
        }
    }

}
