/*
 * Reads tracker settings from Apollo, and each getter falls back to a fixed value when the lookup
 * yields nothing. Four getters read parameters under tracks_config_limit_map. For these, the
 * toggle from Apollo.n must be non-null with a() true, and c() must give a non-null experiment,
 * before b() is read with a default.
 */
package com.didichuxing.tracklib.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloUtils {
    /**
     * 读取配置的限制的加速度
     */
    public static float getOmegaLimit() {
        // Returned when the toggle or experiment is missing. b() is given the same 0.05 as its
        // default.
        final float DEFAULT_VALUE = 0.05f;

        IToggle toggle = Apollo.n("tracks_config_limit_map");
        if (null == toggle || !toggle.a()) {
            return DEFAULT_VALUE;
        }

        IExperiment experiment = toggle.c();
        if (null == experiment) {
            return DEFAULT_VALUE;
        }

        return Float.valueOf(experiment.b("omega_limit_common", 0.05f));
    }

    /**
     * 读取配置的限制陀螺仪。
     */
    public static float getHeartBeatOmegaLimit() {
        final float DEFAULT_VALUE = 0.001f;

        IToggle toggle = Apollo.n("tracks_config_limit_map");
        if (null == toggle || !toggle.a()) {
            return DEFAULT_VALUE;
        }

        IExperiment experiment = toggle.c();
        if (null == experiment) {
            return DEFAULT_VALUE;
        }

        return Float.valueOf(experiment.b("omega_limit_heart_beat", 0.001f));
    }

    /**
     * 读取配置的是否启用防分心防护
     */
    public static boolean isDistractionExempt() {
        IToggle toggle = Apollo.n("tracks_open_exempt_distraction");
        // Only the toggle's a() result is used here, and no experiment parameter is read.
        return null != toggle && toggle.a();
    }

    /**
     * 是否开启日志开关
     */
    public static boolean isLogEnabled() {
        IToggle toggle = Apollo.n("tracks_config_limit_map");
        if (toggle == null || !toggle.a()) {
            return false;
        }

        IExperiment experiment = toggle.c();
        if (experiment == null) {
            return false;
        }

        // Only a stored value of exactly 1 turns logging on. The default 0, or any other number,
        // means off.
        return experiment.b("enable_log", 0) == 1;
    }

    /**
     * 是否启用网络访问缓存机制
     */
    public static boolean isCacheEnabled() {
        IToggle toggle = Apollo.n("tracks_config_limit_map");
        if (toggle == null || !toggle.a()) {
            return false;
        }

        IExperiment experiment = toggle.c();
        if (experiment == null) {
            return false;
        }

        return experiment.b("enable_network_cache", 0) == 1;
    }
}
