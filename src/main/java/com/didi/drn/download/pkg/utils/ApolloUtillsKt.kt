/*
 * Reads download settings from the experiment parameters of the Apollo toggle named by
 * APOLLO_DRN_INIT, logging each value and falling back to defaults when a value is missing or out
 * of range. Only the bundle download strategy is cached, and only after a non-empty toggle has
 * been seen. Every other getter queries Apollo again on each call.
 */
package com.didi.drn.download.pkg.utils

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.EmptyToggle
import com.didiglobal.rabbit.util.DrnStrategy

const val APOLLO_DRN_INIT = "drn_bundle_manager_init"

const val BUNDLE_DOWNLOAD_STRATEGY_KEY = "bundle_download_strategy_v2"

const val DEFAULT_DOWNLOAD_STRATEGY = 1

@Volatile
private var cachedDownloadStrategy: Int? = null

/**
 * 配置
 */

fun getBundleDownloadStrategy(): Int {
        cachedDownloadStrategy?.let { return it }
        val toggle = Apollo.getToggle(APOLLO_DRN_INIT)
        // An empty toggle means Apollo is not ready, so the default is returned without caching
        // and a later call tries again.
        if (toggle is EmptyToggle) {
            LogUtils.logInfo("apollo not ready, fallback bundle_download_strategy_v2 = $DEFAULT_DOWNLOAD_STRATEGY")
            return DEFAULT_DOWNLOAD_STRATEGY
        }
        // When DrnStrategy is enabled, its value takes precedence over the experiment parameter.
        val strategy =  if (DrnStrategy.isEnabled()) DrnStrategy.getStrategyV2() else
            toggle.experiment.getParam(BUNDLE_DOWNLOAD_STRATEGY_KEY, DEFAULT_DOWNLOAD_STRATEGY)
        cachedDownloadStrategy = strategy
        LogUtils.logInfo("apollo, $BUNDLE_DOWNLOAD_STRATEGY_KEY = $strategy (cached for app lifetime)")
        return strategy
    }

fun getApolloInt(apolloKey: String, defaultValue: Int): Int {
    val toggle = Apollo.getToggle(APOLLO_DRN_INIT)
    var result = toggle.experiment.getParam(apolloKey, defaultValue)
    // Zero or negative values fall back to the default; for example, 0 for
    // max_normal_download_concurrent_num yields 3.
    if (result <= 0) {
        result = defaultValue
    }
    LogUtils.logInfo("apollo, $apolloKey = $result")
    return result
}

val dnsErrorTraits: List<String>
    get(){
        val toggle = Apollo.getToggle(APOLLO_DRN_INIT)
        val result = toggle.experiment.getParam("dns_error_traits", "")
        LogUtils.logInfo("apollo, dns_error_traits = $result")

        var list = mutableListOf<String>()
        // For example, "a,b" gives [a, b], while a value without a comma becomes a single-element
        // list.
        if (result.contains(",")) {
            list = result.split(",").toMutableList()
        } else {
            list.add(result)
        }
        return list
    }

fun getDownloadTimeout(): Long {
        val toggle = Apollo.getToggle(APOLLO_DRN_INIT)
        var result = toggle.experiment.getParam("bundle_download_timeout", 60)
        // Non-positive values are replaced with 60 before conversion to Long.
        if (result <= 0) {
            result = 60
        }
        LogUtils.logInfo("apollo, bundle_download_timeout = $result")
        return result.toLong()
    }

fun getMaxNormalDownloadConcurrentNum(): Int = getApolloInt("max_normal_download_concurrent_num", 3) // 非特殊Bundle最大下载并发数，默认3

fun getMaxSpecialDownloadConcurrentNum(): Int = getApolloInt("max_special_download_concurrent_num", 6) // 特殊Bundle最大下载并发数，默认6

fun isNewDownloadTaskQueueEnabled(): Boolean {
        val toggle = Apollo.getToggle(APOLLO_DRN_INIT)
        var result = toggle.experiment.getParam("enable_new_download_task_queue", 0)
        // Only exactly 1 enables the queue. Negatives are clamped to 0, and any other value such
        // as 2 also reads as disabled.
        if (result < 0) {
            result = 0
        }
        LogUtils.logInfo("apollo, enable_new_download_task_queue = $result")
        return result == 1
    }
