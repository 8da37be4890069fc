/*
 * Adapts a BundleManagementModuleConfig to the IBundleSDKParams interface. Every getter reads its
 * value straight from the wrapped config on each call, so nothing is cached and later changes in
 * the config show up on the next read.
 */
package com.didi.drn.bundle.manager

import com.didi.drn.core.BundleManagementModuleConfig
import com.draberio.bundle.manager.IBundleSDKParams

/**
 * config is a JvmField, so Java callers read it as a plain field. The class holds no state of its
 * own.
 */
class BundleSDKParamsImpl(@JvmField val config: BundleManagementModuleConfig) : IBundleSDKParams {
    override fun getExtraParams(): MutableMap<String, Any> {
        return config.getExtraParams()
    }

    override fun isOfflineAllowed(): Boolean {
        return config.isOfflineAllowed()
    }

    override fun getExtraInfo(): String? {
        return config.getExtraInfo()
    }

    override fun getAppVersion(): String {
        return config.getAppVersion()
    }

    override fun getProductHost(): String {
        return config.getProductHost()
    }

    override fun getSourceRNVersion(): String {
        return config.getSourceRNVersion()
    }

    override fun getSdkVersion(): String {
        return config.getSdkVersion();
    }

    override fun getAccessKeyId(): Int {
        return config.getAccessKeyId()
    }

    override fun getDevHost(): String {
        return config.getDevHost()
    }

    override fun getInterfaceVersion(): String {
        return config.getInterfaceVersion()
    }

    override fun getBundleDecryptKey(): String? {
        return config.getBundleDecryptKey()
    }

    override fun getDrnLang(): String? {
        return config.getDrnLang()
    }

    /**
     * Not part of the interface; it returns the config's bundle source name under a different
     * method name.
     */
    fun getOptionalConfigValue(): String? {
        return config.getBundleSourceName()
    }

    override fun getCityId(): Int {
        return config.getCityId()
    }

    override fun getToken(): String? {
        return config.getToken()
    }
}
