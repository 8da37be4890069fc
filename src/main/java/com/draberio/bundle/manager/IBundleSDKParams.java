package com.draberio.bundle.manager;

import com.draberio.bundle.manager.env.EnvManager;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Identity, version and environment values supplied by the host.
 */
public interface IBundleSDKParams {

    default boolean isDevEnv() {
        return EnvManager.INSTANCE.isProductEnv();
    }

    @NotNull
    String getAppId();

    @NotNull
    String getAppKey();

    int getCityId();

    @NotNull
    String getAppVersion();

    @NotNull
    String getSdkVersion();

    @NotNull
    String getToken();

    @NotNull
    String getUserId();

    int getEnvState();

    @NotNull
    Map<String,Object> getExtraParams();

    /**
     * The tags default to an empty string, so implementers need not override them.
     */
    @NotNull
    default String getExtraTag() {
        return "";
    }

    @NotNull
    default String getBundleTag() {
        return "";
    }
}
