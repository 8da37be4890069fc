/*
 * Reads bundle-manager switches and timings from the Apollo experiment group
 * drn_bundle_manager_init and turns each raw integer into a usable setting. Each static getter
 * passes the group name and a key with an integer fallback through the Apollo call chain. It then
 * compares the result with 0 or 1 for a switch, or clamps it and turns seconds into milliseconds.
 * The getters share no state besides the group constant and can be called in any order; several
 * log the raw or adjusted value through LogUtils.
 */
package com.draberio.bundle.manager.util;

import com.didichuxing.apollo.sdk.Apollo;

import org.jetbrains.annotations.NotNull;

/**
 * Apollo 实验工具类
 * 
 * 实验配置统一存放在 drn_bundle_manager_init 实验组下。
 */
public final class ApolloUtilsKt {

    /**
     * Group name passed to every Apollo lookup in this class.
     */
    @NotNull
    public static final String APOLLO_DRN_INIT = "drn_bundle_manager_init";

    /**
     * 获取批量下载开始延迟时间
     * 
     * 配置项：bundle_batch_download_delay（单位：秒）
     * 默认值：0秒（无延迟），负数按0处理
     * 
     * @return 延迟时间（毫秒），默认0毫秒
     */
    public static final long getBatchDownloadDelay() {
        int delaySec0 = Apollo
                .n(APOLLO_DRN_INIT)
                .c()
                .j("bundle_batch_download_delay", 0);
        // A negative setting is clamped to 0 here, so -5 becomes 0 and the log shows the clamped
        // value.
        int delaySec = delaySec0;
        if (delaySec < 0) {
            delaySec = 0;
        }
        LogUtils.INSTANCE.logInfo("apollo, bundle_batch_download_delay = " + delaySec + " s");
        // Multiplying by 1000L makes the product a long, so 3 seconds gives 3000.
        return delaySec * 1000L;
    }

    /**
     * Default 720 with a floor of 24: a setting of 10 returns 24, while 720 is returned unchanged.
     */
    public static final int getBundleCleanInterval() {
        int i = Apollo.n(APOLLO_DRN_INIT).c().j("bundle_clean_interval", 720);
        if (i < 24) {
            return 24;
        }
        return i;
    }

    /**
     * 是否禁用批量下载无网判断
     * 
     * 配置项：disable_batch_download_no_net
     * 默认值：0（不禁用，即启用无网判断）
     * 
     * @return true-禁用无网判断，false-不禁用（默认）
     */
    public static final boolean isBatchDownloadNoNetDisabled() {
        int switch0 = Apollo.n(APOLLO_DRN_INIT)
                .c()
                .j("disable_batch_download_no_net", 0);
        LogUtils.INSTANCE.logInfo("apollo, disable_batch_download_no_net = " + switch0);
        // Only exactly 1 disables the check; 2 or -1 count as not disabled.
        return switch0 == 1;
    }

    /**
     * 是否禁用预下载无网判断
     * 
     * 配置项：disable_pre_download_no_net
     * 默认值：0（不禁用，即启用无网判断）
     * 
     * @return true-禁用无网判断，false-不禁用（默认）
     */
    public static final boolean isPreDownloadNoNetDisabled() {
        int switch1 = Apollo.n(APOLLO_DRN_INIT).c().j("disable_pre_download_no_net", 0);
        LogUtils.INSTANCE.logInfo("apollo, disable_pre_download_no_net = " + switch1);
        return switch1 == 1;
    }

    /**
     * Off by default; only a value of exactly 1 turns mobile pre-download on.
     */
    public static final boolean isMobilePreDownloadEnabled() {
        int switch0 = Apollo.n(APOLLO_DRN_INIT).c().j("enable_mobile_pre_download", 0);
        LogUtils.INSTANCE.logInfo("apollo, enable_mobile_pre_download = " + switch0);
        return switch0 == 1;
    }


    public static final long getGetBundleTimeout() {
        int to = Apollo.n(APOLLO_DRN_INIT).c().j("get_bundle_timeout", 30);
        // Seconds to milliseconds with no clamping, so the default 30 gives 30000 and 0 gives 0.
        return to * 1000;
    }

    /**
     * Returned exactly as configured, with no clamping or unit conversion.
     */
    public static final long getLocalBundleSizeThreshold() {
        int value = Apollo.n(APOLLO_DRN_INIT).c().j("local_bundle_size_threshold", 0);
        LogUtils.INSTANCE.logInfo("apollo, local_bundle_size_threshold = " + value);
        return value;
    }

    public static final boolean isBundlePollingEnabled() {
        // Inverted switch: polling stays on unless the disable key is nonzero, so any value, even
        // -1, turns it off.
        int sw = Apollo.n(APOLLO_DRN_INIT).c().j("disable_bundle_polling", 0);
        return sw == 0;
    }

    /**
     * Update polling min interval (in milliseconds)
     */
    public static final long getUpdatePollingMinInterval() {
        int sec = Apollo.n(APOLLO_DRN_INIT).c().j("update_polling_min_interval", 60);
        // Values under 30 fall back to the default instead of being raised to 30: 20 gives 60000
        // ms, while 45 gives 45000.
        int validSec = sec >= 30 ? sec : 60;
        return validSec * 1000;
    }

    /**
     * Update polling max interval (in milliseconds)
     */
    public static final long getUpdatePollingInterval() {
        int sec = Apollo.n(APOLLO_DRN_INIT).c().j("update_polling_interval", 120);
        // Same rule with a fallback of 120: 10 gives 120000 ms.
        int validSec = sec >= 30 ? sec : 120;
        return validSec * 1000;
    }

    /**
     * Get a random pre-download delay in ms, drawn from [0, pre_download_threshold] seconds.
     * Returns 0 when the threshold is not configured.
     */
    public static final long getPreDownloadThreshold() {
        int base = Apollo.n(APOLLO_DRN_INIT).c().j("pre_download_threshold", 0);
        // Zero or negative skips the random draw and both log lines.
        if (base <= 0) {
            return 0L;
        }
        LogUtils.INSTANCE.logInfo("getPreDownloadThreshold, threshold = " + base);
        int randomDelay = CommonKt.randomInt(0, base);
        LogUtils.INSTANCE.logInfo("getPreDownloadThreshold, random = " + randomDelay);
        // The drawn seconds become milliseconds, so a draw of 7 gives 7000.
        return randomDelay * 1000;
    }

    /**
     * 是否启用BundleManager
     */
    public static final boolean isBundleManagerEnabled() {
        // Any nonzero value disables the manager, matching the polling switch.
        int sw = Apollo.n(APOLLO_DRN_INIT).c().j("disable_bundle_manager", 0);
        return sw == 0;
    }

    /**
     * 是否启用子包URL合并
     * 默认0（关闭）。
     */
    public static final boolean isSubPackageUrlCombiningEnabled() {
        // Only exactly 1 enables URL combining; other nonzero values leave it off.
        int sw = Apollo.n(APOLLO_DRN_INIT).c().j("enable_subpackage_url_combining", 0);
        LogUtils.INSTANCE.logInfo("apollo, enable_subpackage_url_combining = " + sw);
        return sw == 1;
    }

    /**
     * 是否启用子包预下载
     * 默认0（关闭）。
     */
    public static final boolean isSubPackagePreDownloadEnabled() {
        int sw = Apollo.n(APOLLO_DRN_INIT).c().j("enable_subpackage_pre_download", 0);
        LogUtils.INSTANCE.logInfo("apollo, enable_subpackage_pre_download = " + sw);
        return sw == 1;
    }
}
