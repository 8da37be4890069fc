/*
 * Holds the blank-monitor settings, read once at object initialization from the Apollo toggle
 * "blank_monitor_config_toggle". These are an enabled flag and a JSON string that Gson parses
 * lazily into a MonitorConfig. Both the whitelist check and the per-URL ConfigData lookup match
 * URL prefixes against that parsed config.
 */
package com.didichuxing.blank.monitor

import android.text.TextUtils
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.blank.monitor.model.ConfigData
import com.didichuxing.blank.monitor.model.MonitorConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

object ConfigManager {

    private var enabled: Boolean = false
    private var configJson = ""
    private var config: MonitorConfig? = null


    /**
     * Runs once, on first access to ConfigManager. If the toggle is null or not allowed, enabled
     * stays false and configJson stays empty.
     */
    init {
        val lab = Apollo.getToggle("blank_monitor_config_toggle", false)
        if (lab != null && lab.allow()) {
            enabled = true
            val map = lab.experiment
            configJson = map.getParam("monitorConfig", "")
        }
    }

    /**
     * While parsing has not produced a config (empty JSON or a syntax error), config stays null
     * and parsing is tried again on every call.
     */
    fun getMonitorConfig(): MonitorConfig? {
        if (config == null) {
            parseConfig(configJson)
        }
        return config
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Returns true at the first whitelist entry that is a prefix of url. With no config or no
     * list, the result is false.
     */
    fun isUrlWhitelisted(url: String): Boolean {
        getMonitorConfig()?.let {
            it.blankListValue?.let {
                for (whiteUrl in it) {
                    if (url.startsWith(whiteUrl)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun parseConfig(configString: String) {
        if (TextUtils.isEmpty(configJson)){
            return
        }
        // Only JsonSyntaxException is caught; such a failure leaves any earlier config unchanged.
        try {
            config = Gson().fromJson(configString, MonitorConfig::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }


    /**
     * Picks the first customConfig entry whose urlValue is a prefix of url, then
     * defaultConfigValue, then built-in values. With no config at all, the result is
     * ConfigData(0.1, 0.1, 0.95, "2,1,3").
     */
    fun getConfigDataFor(url: String): ConfigData {
        var configData: ConfigData? = null
        getMonitorConfig()?.let {
            it.customConfigValue?.let {
                for (cc in it) {
                    if (url.startsWith(cc.urlValue)) {
                        configData = cc.configDataValue
                        break
                    }
                }
            }
        }
        if (configData == null) {
            getMonitorConfig()?.let {
                configData = it.defaultConfigValue
            }
        }

        if (configData == null) {
            configData =
                ConfigData(0.1, 0.1, 0.95, "2,1,3")
        }
        // configData is a local var assigned inside lambdas, so it cannot be smart-cast. The last
        // fallback assigns it a non-null value before the !! is reached.
        return configData!!
    }


}
