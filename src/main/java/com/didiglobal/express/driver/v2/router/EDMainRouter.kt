/*
 * Turns route strings into a Fragment target key plus an argument Bundle, and summarises Bundles
 * for logging. buildFragmentRouteRequest parses the route, classifies it by scheme (ed, drn or
 * http with drn=1, plain http/https), maps it to a key in fragmentFactories, and lets that factory
 * build the extras. supportsV2Route runs the same path with null args as a probe.
 * buildNavigatorRouteArgs converts caller maps into a Bundle. summarizeArgs logs sorted keys and
 * an MD5 of normalized JSON, so two Bundles can be compared without printing their values.
 */
package com.didiglobal.express.driver.v2.router

import android.net.Uri
import android.os.Bundle
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.CipherUtils
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.v2.baidumap.BaiduProNaviFragmentV2
import com.didiglobal.express.driver.v2.drn.EDDRNFragmentV2
import com.didiglobal.express.driver.v2.qrscanner.H5QrScannerFragmentV2
import com.didiglobal.express.driver.v2.qrscanner.QRScannerFragmentV2
import com.didiglobal.express.driver.v2.webview.WebViewFragmentV2
import java.io.Serializable

object EDMainRouter {

    const val ROUTE_LOG_TAG = "EDV2Route"

    // v2 主页面 DRN 入口
    const val DRN_MAIN_PAGE = "drn://MainPage"

    // v2 反馈页面 DRN 入口
    const val DRN_FEEDBACK_PAGE = "drn://FeedbackPage"

    // 页面名称 / 页面参数的 extra key
    const val EXTRA_PAGE_NAME = "extra_page_name"
    const val EXTRA_PAGE_ARGS = "extra_page_args"

    private val fragmentFactories: Map<String, FragmentArgsBuilder> = mapOf(
        "ed://router/fragment/drn_v2" to EDDRNFragmentV2.Companion.Factory,
        "ed://router/fragment/webview_v2" to WebViewFragmentV2.Factory.INSTANCE,
        "ed://router/fragment/qr_scanner_v2" to QRScannerFragmentV2.Factory.INSTANCE,
        "ed://router/fragment/h5_qr_scanner_v2" to H5QrScannerFragmentV2.Factory.INSTANCE,
        "ed://router/fragment/baidu_pro_navi_v2" to BaiduProNaviFragmentV2.Factory.INSTANCE
    )

    /**
     * 判定 v2 是否处理该路由
     * 只要能解析出 FragmentRouteRequest（含非 ed:// 的 MainPage/DRN），即返回 true
     */
    @JvmStatic
    fun supportsV2Route(route: String?): Boolean {
        if (route.isNullOrBlank()) {
            return false
        }
        // Support is decided by building a full request, so each probe also runs the matching
        // factory's buildArgs with null args and writes its logs.
        val result = buildFragmentRouteRequest(route, null) != null
        LogService.getInstance()
            .debugWithTag(ROUTE_LOG_TAG, "supportsV2Route route=$route supported=$result")
        return result
    }

    /**
     * 转换现网跳转的动态参数到 v2 的启动参数结构
     */
    @JvmStatic
    fun buildNavigatorRouteArgs(
        route: String,
        dynamicArgs: HashMap<String, Any?>?
    ): Bundle? {
        // 1. 只处理 v2 支持的路由
        if (!supportsV2Route(route)) {
            return null
        }
        // 2. 空参数直接返回 null
        if (dynamicArgs.isNullOrEmpty()) {
            return null
        }
        val uri = Uri.parse(route)
        // 3. DRN 页面交给 DRN Factory 构建参数，http 页面直接转成 Bundle
        val args = if (isDrnUri(uri)) {
            EDDRNFragmentV2.Companion.Factory.buildFromParams(route, dynamicArgs)
        } else if (isHttpUri(uri)) {
            dynamicArgs.toBundle()
        } else {
            null
        }
        LogService.getInstance().debugWithTag(
            ROUTE_LOG_TAG,
            "buildNavigatorRouteArgs route=$route argsSummary=${summarizeArgs(args)}"
        )
        return args
    }

    fun buildFragmentRouteRequest(route: String, fragmentArgs: Bundle?): FragmentRouteRequest? {
        if (route.isBlank()) {
            return null
        }
        val uri = Uri.parse(route)
        // 1. 先解析出目标 host/path，并映射到 Fragment 工厂的 key
        val fragmentKey = when {
            isEdUri(uri) -> resolveRouteUri(uri)
            isDrnUri(uri) -> "ed://router/fragment/drn_v2"
            isHttpUri(uri) -> "ed://router/fragment/webview_v2"
            else -> {
                LogService.getInstance().debugWithTag(
                    ROUTE_LOG_TAG,
                    "buildFragmentRouteRequest route=$route scheme=${uri.scheme} 不符合既定的标准"
                )
                null
            }
        }
        // A null key and a key without a factory both fall through to the final log and return
        // null.
        if (fragmentKey != null) {
            val argsFactory = fragmentFactories[fragmentKey]
            if (argsFactory != null) {
                // 2. 用各 Fragment 自己的 Factory 把入参转成 extras
                val routeRequest = FragmentRouteRequest(
                    fragmentKey,
                    argsFactory.buildArgs(route, fragmentArgs)
                )
                LogService.getInstance().debugWithTag(
                    ROUTE_LOG_TAG,
                    "buildFragmentRouteRequest route=$route scheme=${uri.scheme}" +
                        " target=${routeRequest.routeUri} extras=${summarizeArgs(routeRequest.extras)}"
                )
                return routeRequest
            } else {
                LogService.getInstance().warnWithTag(
                    ROUTE_LOG_TAG,
                    "buildFragmentRouteRequest missing builder routeUri=$fragmentKey"
                )
            }
        }

        LogService.getInstance().debugWithTag(
            ROUTE_LOG_TAG,
            "buildFragmentRouteRequest route=$route scheme=${uri?.scheme} target=null extras=empty"
        )
        return null
    }

    private fun resolveRouteUri(uri: Uri): String? {
        if (uri.host != "router") {
            LogService.getInstance().debugWithTag(
                ROUTE_LOG_TAG,
                "buildFragmentRouteRequest host=${uri.host} scheme=${uri.scheme} 不符合既定的标准"
            )
            return null
        }
        return when (uri.path) {
            "/fragment/qr_scanner_v2" -> "ed://router/fragment/qr_scanner_v2"
            "/fragment/webview_v2" -> "ed://router/fragment/webview_v2"
            "/fragment/baidu_pro_navi_v2" -> "ed://router/fragment/baidu_pro_navi_v2"
            "/fragment/drn_v2" -> "ed://router/fragment/drn_v2"
            "/fragment/h5_qr_scanner_v2" -> "ed://router/fragment/h5_qr_scanner_v2"
            else -> null
        }
    }

    private fun isEdUri(uri: Uri): Boolean {
        return uri.scheme == "ed"
    }

    private fun isDrnUri(uri: Uri): Boolean {
        if (uri.scheme == "drn") {
            return true
        }
        // The drn query value must be exactly "1". Values such as drn=true leave the URL treated
        // as plain http.
        return isHttpUri(uri) && uri.getQueryParameter("drn") == "1"
    }

    private fun isHttpUri(uri: Uri): Boolean {
        return uri.scheme == "http" || uri.scheme == "https"
    }

    /**
     * 是否为 v2 主页面 DRN 入口
     */
    fun isMainPageUri(route: String?): Boolean {
        if (route.isNullOrBlank()) {
            return false
        }
        return route.startsWith(DRN_MAIN_PAGE)
    }

    /**
     * routeUri holds the factory key, not the caller's original route.
     */
    data class FragmentRouteRequest(
        val routeUri: String,
        val extras: Bundle
    )

    private fun HashMap<String, Any?>.toBundle(): Bundle {
        val bundle = Bundle()
        /**
         * Entries with blank keys are dropped. A map with only such keys gives an empty but
         * non-null Bundle.
         */
        forEach { (key, value) ->
            if (key.isNotBlank()) {
                bundle.putValue(key, value)
            }
        }
        return bundle
    }

    private fun Bundle.putValue(key: String, value: Any?) {
        // String and the primitive types are checked before Serializable. Values of any other type
        // are skipped silently, so the Bundle can hold fewer keys than the map.
        when (value) {
            // A null value is stored as a null String, so the key stays present in the Bundle.
            null -> putString(key, null)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is Boolean -> putBoolean(key, value)
            is Serializable -> putSerializable(key, value)
            else -> {
                // 不可序列化直接跳过
            }
        }
    }

    @JvmStatic
    fun summarizeArgs(bundle: Bundle?): String {
        // A null Bundle and an empty Bundle both summarise as "empty".
        if (bundle == null || bundle.isEmpty) {
            return "empty"
        }
        val keys = bundle.keySet().toList().sorted()
        // The map is normalized and key-sorted before hashing, so equal contents give the same MD5
        // whatever the insertion order.
        val json = GsonConverter.toJsonString(bundleToMap(bundle))
        val md5 = CipherUtils.md5Utf8(json)
        // moduleName and bundleName fall back to an empty string when getString returns null.
        return "keys=$keys,size=${keys.size},moduleName=${bundle.getString("module_name") ?: ""}," +
            "bundleName=${bundle.getString("bundle_name") ?: ""},md5=$md5"
    }

    private fun bundleToMap(bundle: Bundle): Map<String, Any?> {
        // A sorted map is used so nested Bundles also serialise in key order.
        val result = sortedMapOf<String, Any?>()
        bundle.keySet().toList().sorted().forEach { key ->
            result[key] = normalizeValue(bundle[key])
        }
        return result
    }

    private fun normalizeValue(value: Any?): Any? {
        return when (value) {
            null -> null
            is String, is Number, is Boolean -> value
            is Bundle -> bundleToMap(value)
            is Map<*, *> -> sortedMapOf<String, Any?>().apply {
                value.forEach { (k, v) ->
                    if (k != null) {
                        put(k.toString(), normalizeValue(v))
                    }
                }
            }
            is Iterable<*> -> value.map { normalizeValue(it) }
            is Array<*> -> value.map { normalizeValue(it) }
            is IntArray -> value.toList()
            is LongArray -> value.toList()
            is FloatArray -> value.toList()
            is DoubleArray -> value.toList()
            is BooleanArray -> value.toList()
            else -> {
                // As a fallback, the value is round-tripped through Gson into generic maps, lists,
                // numbers, strings and booleans, which the earlier branches then handle. If Gson
                // produces blank JSON, the value's toString is used instead.
                val json = GsonConverter.toJsonString(value)
                if (json.isNotBlank()) {
                    normalizeValue(GsonConverter.getGson().fromJson(json, Any::class.java))
                } else {
                    value.toString()
                }
            }
        }
    }
}
