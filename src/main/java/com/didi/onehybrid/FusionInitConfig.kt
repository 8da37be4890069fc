/*
 * Legacy configuration holding phone, city, app key, hybrid URL, extra attributes, an optional
 * BusinessAgent and a logger, all filled through its Builder. toSettingEngine turns it into a
 * FusionSettingEngine by wrapping the agent in anonymous BridgeSetting, OfflineBundleSetting,
 * FusionBusinessSetting and ResourceSetting objects. Those wrappers forward each hook to the
 * agent. They fall back to fixed values or to the base-class defaults when the agent is absent or
 * returns null.
 */
package com.didi.onehybrid

import android.content.Context
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.business.core.WebDelegate
import com.didi.onehybrid.business.function.cache.WebResourceInterceptor
import com.didi.onehybrid.jsbridge.InvokeMessage
import com.didi.onehybrid.model.ThirdPageReminderData
import com.didi.onehybrid.resource.FusionCacheConfig
import com.didi.onehybrid.util.log.FusionLogger

/**
 * 兼容旧版配置，新版FusionSettingEngine
 */
@Deprecated(
    message = "请使用FusionSettingEngine替代",
    replaceWith = ReplaceWith("FusionSettingEngine"),
    level = DeprecationLevel.WARNING
)
/**
 * Copies the Builder's values once, at construction, so later setter calls on the Builder do not
 * change the string, city, agent or logger fields. extraAttrsMap, however, is the Builder's own
 * map object, so later withExtraAttr calls still show up here.
 */
class FusionInitConfig(builder: Builder) {

    private val builder: Builder
    val phone: String
    val cityId: Int
    val appKey: String
    val hybridUrl: String
    val extraAttrsMap: Map<String, Any>
    val businessAgent: BusinessAgent?
    val sFusionLogger: FusionLogger?

    init {
        this.builder = builder
        this.phone = builder.phone
        this.cityId = builder.cityId
        this.appKey = builder.appKey
        this.hybridUrl = builder.hybridUrl
        this.extraAttrsMap = builder.extraAttrsMap
        this.businessAgent = builder.businessAgent
        this.sFusionLogger = builder.fusionLogger
    }


    /**
     * Builds a new engine and new wrapper objects on every call. The wrappers read businessAgent
     * and the config fields each time a hook runs, not once at build time.
     */
    fun toSettingEngine(): FusionSettingEngine {
        val builder = FusionSettingEngine.Builder()
        // The logger is only passed on when one was given; otherwise the engine builder keeps
        // whatever it uses by default.
        sFusionLogger?.let {
            builder.setFusionLogger(it)
        }
        builder.setBridgeSetting(object : BridgeSetting() {
            override fun beforeInvokeJSMethod(invokeMessage: InvokeMessage) {
                // Only module, function and args are forwarded, and the fourth argument is always
                // null; with no agent the hook does nothing.
                businessAgent?.beforeInvokeJSMethod(
                    invokeMessage.moduleName(),
                    invokeMessage.functionName(),
                    invokeMessage.args(),
                    null
                )
            }

            // Empty, so unlike BridgeSetting.DEFAULT nothing is logged after a call on this path.
            override fun afterInvokeJSMethod(invokeMessage: InvokeMessage) {}
        })

        builder.setOfflineBundleSetting(object : OfflineBundleSetting() {
            override fun getHybridUrl(): String {
                return this@FusionInitConfig.hybridUrl
            }

            override fun getAppKey(): String {
                return this@FusionInitConfig.appKey
            }

            override fun getCityId(): Int {
                return this@FusionInitConfig.cityId
            }

            override fun getPhone(): String {
                // The agent's phone is used unless it is null or empty, in which case the config's
                // phone is used. That fallback is a non-null String defaulting to empty, so the !!
                // below cannot throw.
                var phone = businessAgent?.getPhone()
                if (phone.isNullOrEmpty()) {
                    phone = this@FusionInitConfig.phone
                }
                return phone!!
            }

            override fun isEnabledForUrl(url: String): Boolean {
                // Offline bundles need both a non-empty appKey and a non-empty hybridUrl; only
                // then does the agent decide, and a missing agent counts as disabled. The url
                // argument plays no part in the result.
                return if (this@FusionInitConfig.appKey.isNullOrEmpty() || this@FusionInitConfig.hybridUrl.isNullOrEmpty()) {
                    false
                } else businessAgent?.isOfflineEnabled() ?: false
            }

            override fun isEnabled(): Boolean {
                // Same rule as isEnabledForUrl, so the global and per-URL answers always agree.
                return if (this@FusionInitConfig.appKey.isNullOrEmpty() || this@FusionInitConfig.hybridUrl.isNullOrEmpty()) {
                    false
                } else businessAgent?.isOfflineEnabled() ?: false
            }
        })

        builder.setBusinessSetting(object : FusionBusinessSetting() {
            override fun rewriteUrl(url: String): String {
                // Each override below asks the agent first and uses the base-class default when
                // the agent is null or returns null.
                return businessAgent?.rewriteUrl(url) ?: super.rewriteUrl(url)
            }

            override fun getBusinessUA(): String {
                return businessAgent?.getBusinessUA() ?: super.getBusinessUA()
            }

            override fun getCommonHeaders(): Map<String, String> {
                return businessAgent?.getCommonHeaders() ?: super.getCommonHeaders()
            }

            override fun getThirdHostInterceptListener(): WebDelegate.ThirdHostInterceptListener? {
                return businessAgent?.getThirdHostInterceptListener() ?: super.getThirdHostInterceptListener()
            }

            override fun getThirdPageReminderData(context: Context): ThirdPageReminderData {
                return businessAgent?.getThirdPageReminderData(context) ?: super.getThirdPageReminderData(context)
            }

            override fun getTrustedHosts(): List<String> {
                return businessAgent?.getTrustedHosts() ?: super.getTrustedHosts()
            }

            override fun getLegacyString(): String? {
                return businessAgent?.getLegacyString() ?: super.getLegacyString()
            }

            override fun isInterceptUrl(url: String): Boolean {
                // Answers with the agent's shouldOverrideUrl, passing the application context from
                // FusionEngine because this hook receives no context.
                return businessAgent?.shouldOverrideUrl(FusionEngine.getAppContext(), url) ?: false
            }

            override fun shouldOverrideUrl(context: Context, url: String): Boolean {
                return businessAgent?.shouldOverrideUrl(context, url) ?: false
            }

            override fun onSetup(context: Context) {
                // The base onSetup runs first and is empty, then the agent's own setup runs with
                // the same context.
                super.onSetup(context)
                businessAgent?.onSetup(context)
            }

            override fun isCustomLoadingEnabled(): Boolean {
                return businessAgent?.isCustomLoadingEnabled() ?: super.isCustomLoadingEnabled()
            }
        })
        builder.setResourceSetting(object : ResourceSetting() {
            override fun isEnableCache(): Boolean {
                // With no agent or no cache config, caching counts as enabled, while isSwitchNet
                // below counts as disabled.
                val config: FusionCacheConfig? = businessAgent?.getCacheConfig()
                return config?.isEnableCache() ?: true
            }

            override fun isSwitchNet(): Boolean {
                val config: FusionCacheConfig? = businessAgent?.getCacheConfig()
                return config?.isSwitchNet() ?: false
            }

            override fun shouldInterceptUrl(webView: IWebView?, url: String?): Boolean {
                // Passes the web view's activity, or null when webView is null, together with the
                // URL as given.
                return businessAgent?.shouldInterceptUrl(webView?.activity, url) ?: false
            }

            override fun getWebResourceInterceptor(): WebResourceInterceptor? {
                // No WebResourceInterceptor is supplied when settings come from this legacy
                // config.
                return null
            }
        })

        return builder.build()
    }

    override fun toString(): String {
        return "FusionInitConfig(phone='$phone', cityId=$cityId, appKey='$appKey', hybridUrl='$hybridUrl', extraAttrsMap=$extraAttrsMap, businessAgent=$businessAgent, sFusionLogger=$sFusionLogger)"
    }

    /**
     * Starts with empty strings, city 0, an empty map and no agent or logger. The string setters
     * ignore null, so once a value is set it cannot be cleared through them.
     */
    class Builder() {
        var phone: String = ""
        var cityId = 0
        var appKey: String = ""
        var hybridUrl: String = ""
        var extraAttrsMap: MutableMap<String, Any> = HashMap()
        var businessAgent: BusinessAgent? = null
        var fusionLogger: FusionLogger? = null

        fun withPhone(phone: String?): Builder {
            if (phone != null) {
                this.phone = phone
            }
            return this
        }

        fun withCityId(cityId: Int): Builder {
            this.cityId = cityId
            return this
        }

        fun withAppKey(appKey: String?): Builder {
            if (appKey != null) {
                this.appKey = appKey
            }
            return this
        }

        fun withHybridUrl(hybridUrl: String?): Builder {
            if (hybridUrl != null) {
                this.hybridUrl = hybridUrl
            }
            return this
        }

        fun withExtraAttr(key: String, value: Any): Builder {
            // A second call with the same key replaces the earlier value.
            extraAttrsMap[key] = value
            return this
        }

        fun withBusinessAgent(businessAgent: BusinessAgent): Builder {
            this.businessAgent = businessAgent
            return this
        }

        fun withFusionLogger(fusionLogger: FusionLogger): Builder {
            this.fusionLogger = fusionLogger
            return this
        }

        /**
         * Each call makes a new config, but configs built from the same Builder share its
         * extraAttrsMap.
         */
        fun build(): FusionInitConfig {
            return FusionInitConfig(this)
        }
    }
}
