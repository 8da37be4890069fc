package com.didiglobal.express.driver.utils

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.didi.hummer.module.Memory
import com.didi.ph.foundation.impl.utils.GsonUtil
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.app.LoginService
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.constants.Constants
import com.didiglobal.express.driver.drn.RestDRNManager
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge
import com.didiglobal.express.driver.service.NotifyCenterManager
import com.didiglobal.express.driver.service.log.LogService
import java.io.Serializable
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

object ChituJumpUtils {

    private const val MODE_NONE = 0
    private const val MODE_DEFAULT = 1

    private val TAG = "ChituJumpUtils"
    private val SCHEME = "didi596driver"
    private val OPEN_APP_PAGE_HOST = "open_app_page"
    private val TOGGLE_KEY = "freight_chitu_jump"

    private val SCHEME_KEY = "scheme"
    private val PARAMS_KEY = "params"
    private val JSON_OPEN_BRACE = '{'
    private val JSON_CLOSE_BRACE = '}'
    private val WEB_URL_PREFIX = "${SCHEME}://${OPEN_APP_PAGE_HOST}?webUrl="
    private const val MAX_DECODE_DEPTH = 5

    /**
     * Shared state between save and dispatch: either a web URL (pendingIsWebUrl true) or the JSON
     * text holding "scheme" and "params".
     */
    private var pendingNavigateUrl: String? = null
    private var pendingIsWebUrl = false
    /**
     * A shared counter for decodeUrlRecursive, which is why it is reset to 0 before each decode.
     */
    private var decodeDepth: Int = 0
    /**
     * Public keys used by the RestDRN path, one for the NotifyCenterManager event and one for the
     * Memory entry.
     */
    var notifyNavigateKey: String = "notify_external_navigate"
    var memoryNavigateKey: String = "memory_external_navigate_info"

    private fun extractJsonObject(rawUrl: String): String? {
        // Takes the text from the first '{' to the last '}'. For example,
        // "x?d={"scheme":"s","params":{}}&y" yields {"scheme":"s","params":{}}; null is returned
        // when no ordered pair of braces exists.
        val start = rawUrl.indexOf(JSON_OPEN_BRACE)
        val end = rawUrl.lastIndexOf(JSON_CLOSE_BRACE)
        if (start == -1 || end == -1 || start >= end) {
            return null
        }
        return rawUrl.substring(start, end + 1)
    }

    private fun setPendingWebUrl(url: String) {
        pendingNavigateUrl = url
        pendingIsWebUrl = true
    }

    private fun jsonToMap(json: JSONObject): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        try {
            json.keys().forEach { key ->
                val value = json.get(key)
                when (value) {
                    is JSONObject -> {
                        map[key] = jsonToMap(value)
                    }

                    is JSONArray -> {
                        val list = mutableListOf<Any?>()
                        for (i in 0 until value.length()) {
                            val item = value.get(i)
                            if (item is JSONObject) {
                                list.add(jsonToMap(item))
                            } else {
                                list.add(item)
                            }
                        }
                        map[key] = list
                    }

                    else -> {
                        map[key] = value
                    }
                }
            }
        } catch (e: Exception) {
            // On error the entries converted so far are still returned.
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e))
        }
        return map
    }

    /**
     * JvmOverloads gives Java callers an overload without arguments, which sends everything to
     * OPRouteJsBridge.
     */
    @JvmOverloads
    fun dispatchPendingNavigate(v2Navigator: ((urlOrScheme: String, isWeb: Boolean, params: HashMap<String, Any?>?) -> Boolean)? = null) {
        try {
            val toggle = Apollo.n(TOGGLE_KEY)
            if (toggle != null && toggle.a()) {
                // This return skips the clearing at the end, so the pending link is kept while the
                // toggle is on.
                return
            }
            pendingNavigateUrl?.let { url ->
                if (pendingIsWebUrl) {
                    // A missing navigator counts as not handled, and the page then opens through
                    // navigateToWeb.
                    val handled = v2Navigator?.invoke(url, true, null) ?: false
                    if (handled) {
                        LogService.getInstance().infoWithTag(TAG, "dispatch web handled by v2Navigator")
                    } else {
                        OPRouteJsBridge.navigateToWeb(DriverApplication.getInstance(), url)
                    }
                } else {
                    var scheme: String? = null
                    var paramsStr: String? = null
                    if (!TextUtils.isEmpty(url)) {
                        // getString and getJSONObject throw when "scheme" or "params" is missing;
                        // the outer catch logs this and the pending state is still cleared.
                        val json = JSONObject(url)
                        scheme = json.getString(SCHEME_KEY)
                        paramsStr = json.getJSONObject(PARAMS_KEY).toString()
                    }
                    // "params" holding {} still gives "{}", which is not empty, so a page with no
                    // parameters still opens.
                    if (!TextUtils.isEmpty(paramsStr) && !TextUtils.isEmpty(scheme)) {
                        val params = JSONObject(paramsStr)
                        val paramMap = jsonToMap(params)
                        val v2Params = HashMap<String, Any?>(paramMap)
                        if (v2Navigator != null) {
                            val handled = v2Navigator.invoke(scheme!!, false, v2Params)
                            if (handled) {
                                LogService.getInstance().infoWithTag(TAG, "dispatch scheme handled by v2Navigator")
                            } else {
                                openNativePage(scheme, params)
                            }
                        } else {
                            openNativePage(scheme!!, params)
                        }
                    }
                    LogService.getInstance().infoWithTag(TAG, "scheme:" + scheme + " params:" + paramsStr)
                }
            }
        } catch (t: Throwable) {
            LogService.getInstance().errorWithTag(TAG, "got a dispatch exception" + Log.getStackTraceString(t))
        }
        // Reached after every dispatch that is not stopped by the toggle, including failed ones,
        // so a link opens at most once.
        pendingNavigateUrl = null
        pendingIsWebUrl = false
    }

    private fun openNativePage(scheme: String, params: JSONObject?) {
        try {
            LogService.getInstance().infoWithTag(TAG, "openNativePage() $params")
            if (params == null) return
            // 将扩展参数透传到原生实例调用
            val paramsMap = jsonToMap(params)
            OPRouteJsBridge.navigateTo(DriverApplication.getInstance(), scheme, paramsMap, null)
        } catch (e: Exception) {
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }


    fun savePendingNavigation(intent: Intent?) {
        try {
            val toggle = Apollo.n(TOGGLE_KEY)
            if (toggle != null && toggle.a()) {
                return
            }
            val uri = intent?.data
            // Any other host or scheme gives null, and null.toString() gives "null". That string
            // decodes to "null", matches no prefix and has no braces, so the pending URL ends up
            // null.
            val validUri = if (uri != null && uri.host == OPEN_APP_PAGE_HOST && uri.scheme == SCHEME) uri else null
            decodeDepth = 0
            val chituUrl = decodeUrlRecursive(validUri.toString())

            // With RestDRN enabled, the pending fields are left unchanged; the link goes to Memory
            // as ExternalNavigateInfo with type 2 instead.
            if (RestDRNManager.getInstance().isEnabled()) {
                if (validUri == null) return
                try {
                    ExternalNavigateInfo().apply {
                        type = 2
                        this.chituUrl = chituUrl
                        Memory.set(Constants.HUMMER_NAMESPACE, memoryNavigateKey, GsonUtil.toJson(this))
                    }
                } catch (e: Exception) {
                    LogService.getInstance().errorWithTagAndThrowable("NativeEDMemory", "set error", e)
                }

                // The notification goes out only for a logged-in user; otherwise only the Memory
                // entry remains.
                if (LoginService.getInstance().isLogin()) {
                    (NotifyCenterManager.dispatch(notifyNavigateKey, null))
                }
            } else {
                var navigateUrl: String? = null
                pendingIsWebUrl = chituUrl.startsWith(WEB_URL_PREFIX)
                if (pendingIsWebUrl) {
                    val webUrl = stripWebUrlPrefix(chituUrl)
                    LogService.getInstance().infoWithTag(TAG, "save webUrl " + webUrl)
                    // When shouldBlockUrl returns true, the web link is dropped and the web flag
                    // is reset.
                    if (WebUrlSecurityGuard.shouldBlockUrl(webUrl, "chitu_deeplink_parse")) {
                        LogService.getInstance().warnWithTag(WebUrlSecurityGuard.TRACE_TAG, "chitu_blocked_deeplink webUrl=$webUrl")
                        pendingIsWebUrl = false
                        return
                    }
                    val ticket = PrivacyService.getInstance()?.getTicket() ?: ""
                    if (!TextUtils.isEmpty(ticket)) {
                        // Fills in the placeholder. For example, "?t=replace_token" becomes "?t="
                        // followed by the value from getTicket().
                        navigateUrl = webUrl.replace("=replace_token", "=$ticket")
                    } else {
                        // With no value available, the raw URL is kept with its placeholder
                        // unchanged.
                        setPendingWebUrl(webUrl)
                        return
                    }
                } else {
                    navigateUrl = extractJsonObject(chituUrl)
                    LogService.getInstance().infoWithTag(TAG, "save url " + navigateUrl)
                }
                pendingNavigateUrl = navigateUrl
            }
        } catch (e: Exception) {
            LogService.getInstance().errorWithTag(TAG, "got a save exception " + Log.getStackTraceString(e))
        }
    }

    private fun stripWebUrlPrefix(chituUrl: String): String {
        // Only called after the startsWith check on WEB_URL_PREFIX, so the cut is always within
        // the string.
        return chituUrl.substring(WEB_URL_PREFIX.length)
    }

    private fun decodeUrlRecursive(data: String): String {
        // Decodes until the text stops changing or five decodes have been done. For example,
        // "%257B" becomes "%7B", then "{", and the third call sees no change and returns.
        decodeDepth++
        if (decodeDepth > MAX_DECODE_DEPTH) {
            return data
        }
        val once = Uri.decode(data)
        if (once == data) return once
        return decodeUrlRecursive(once)
    }

    /**
     * This file sets only type and chituUrl, and pushPayloadStr stays null. The object is stored
     * as Gson JSON.
     */
    class ExternalNavigateInfo : Serializable {
        var type: Int = 0
        var chituUrl: String? = null
        var pushPayloadStr: String? = null
    }

}
