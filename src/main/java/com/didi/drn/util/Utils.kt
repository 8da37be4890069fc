/*
 * Mostly stateless helpers, plus one in-memory set of page trace ids that addIllegalPage and
 * removeIllegalPage maintain. tracePageInfoJSON builds a tracking payload from page state and two
 * WsgSecInfo values. The path helpers classify bundle directories by whole path segments. The URL
 * helpers parse with android.net.Uri and turn parse failures into false or an empty string instead
 * of throwing. createLocalizedContext and findActivity walk or derive from a Context and fall back
 * to null or the input context when nothing better exists.
 */
package com.didi.drn.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.didichuxing.security.safecollector.WsgSecInfo
import java.util.HashSet
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

internal object Utils {

    // 记录上报illegal的页面traceId
    private val illegalPageTraces = HashSet<String>()

    fun addIllegalPage(traceId: String) {
        Logger.log("addIllegalPageMap() called with: traceId = $traceId")
        illegalPageTraces.add(traceId)
    }

    fun removeIllegalPage(traceId: String) {
        Logger.log("removeIllegalPageMap() called with: traceId = $traceId")
        illegalPageTraces.remove(traceId)
    }

    /**
     * Optional arguments left null are left out of the object rather than written as JSON null,
     * while reload and background are always written.
     */
    @Throws(JSONException::class)
    fun tracePageInfoJSON(
        reload: Int,
        background: Int,
        errorMessage: String? = null,
        bundleType: Int? = null,
        engineUseType: Int? = null,
        backPressedResult: Boolean? = null
    ): JSONObject {
        return JSONObject().apply {
            put("reload", reload)
            put("background", background)
            put("ov", WsgSecInfo.k0())
            put("pm", WsgSecInfo.c0())
            if (errorMessage != null) {
                put("error_msg", errorMessage)
            }
            bundleType?.let {
                put("bundleType", it)
            }
            backPressedResult?.let {
                put("backPressedResult", it)
            }
            engineUseType?.let {
                // Maps the engine use code to a label, so 3 becomes REUSE and any unlisted code
                // such as 7 becomes UNKNOWN.
                put("engineState", when (it) {
                    0 -> "NEW_CREATE"
                    3 -> "REUSE"
                    1 -> "PRELOAD"
                    2 -> "PRELOAD_BIZ"
                    else -> "UNKNOWN"
                })
            }
        }
    }

    fun isDevUrl(url: String) : Boolean{
        if (url.isEmpty()) {
            return false
        }
        return try {
            val uri = Uri.parse(url)
            val path = uri.path
            "/dev" == path
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 根据languageCode创建对应语言的Context，languageCode为空或无效时返回原Context
     */
    fun createLocalizedContext(baseContext: Context?, languageCode: String): Context? {
        if (baseContext == null) {
            return null
        }
        if (TextUtils.isEmpty(languageCode)) {
            return baseContext
        }
        var newContext = baseContext
        try {
            val locale = Locale.forLanguageTag(languageCode)
            // forLanguageTag does not throw on a malformed tag but returns a locale with an empty
            // language, so such input falls back to baseContext, whereas "zh-CN" gives language zh
            // and continues.
            if (locale.language.isEmpty()) {
                return baseContext
            }
            val localizedConfiguration = Configuration(baseContext.resources.configuration)
            localizedConfiguration.setLocale(locale)
            // Any exception in this block is swallowed while newContext still holds baseContext,
            // so callers get the unlocalized context instead of an error.
            newContext = baseContext.createConfigurationContext(localizedConfiguration)
        } catch (ignored: Exception) {

        }
        return newContext
    }

    /** 是否为drn-base基础包的path */
    fun isDrnBasePath(bundlePath: String): Boolean {
        // Accepts both the hyphen and underscore spellings, each as an inner segment or as the
        // final segment.
        return bundlePath.contains("/drn-base/") || bundlePath.endsWith("/drn-base") || bundlePath.contains("/drn_base/") || bundlePath.endsWith("/drn_base")
    }

    /** bundlePath是否属于名为bundleName的包 */
    fun isBundlePath(bundlePath: String, bundleName: String): Boolean {
        if (bundleName.isEmpty()) {
            return false
        }
        // The name must be a whole path segment: with bundleName foo, /x/foo/index and /x/foo
        // match but /x/foobar/ does not, and an empty name is rejected earlier because "//" or a
        // trailing "/" would otherwise match.
        return bundlePath.contains("/$bundleName/") || bundlePath.endsWith("/$bundleName")
    }

    fun isThirdPartyBasePath(bundlePath: String): Boolean {
        return bundlePath.contains("/drn-base-dependency-third-party/") || bundlePath.endsWith("/drn-base-dependency-third-party")
    }

    /**
     * 解析某个view属于哪个Activity
     */
    fun View.findActivity(): Activity? {
        var context: Context? = this.context
        // Unwraps base contexts until an Activity is found, and returns null once the chain
        // reaches a context that is not a ContextWrapper.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context as Activity
            }
            context = context.baseContext
        }
        return null
    }

    fun getQueryParam(url: String?, key: String): String {
        if (url == null || url.isEmpty() || key.isEmpty()) {
            return ""
        }
        return try {
            val parsedUri = Uri.parse(url)
            // Returns "" both when the key is absent and when parsing fails, for example when
            // getQueryParameter throws on an opaque URI like mailto:a, so callers cannot tell
            // these cases apart.
            val value = parsedUri.getQueryParameter(key)
            value ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
