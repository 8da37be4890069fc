package com.draberio.bundle.manager;

import com.draberio.bundle.manager.env.EnvManager;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Identity, version and environment values supplied by the host.
 */
public interface IBundleSDKParams {

    default boolean isOfflineAllowed() {
        return EnvManager.INSTANCE.isProductEnv();
    }

    @NotNull
    String getSourceRNVersion();

    String getExtraInfo();

    int getCityId();

    @NotNull
    String getAppVersion();

    @NotNull
    String getSdkVersion();

    String getToken();

    @NotNull
    String getInterfaceVersion();

    int getAccessKeyId();

    /** The AES key of the downloaded bundle zips, when the host sets one. */
    default String getBundleDecryptKey() {
        return null;
    }

    /** The language of the pages, when the host sets one. */
    default String getDrnLang() {
        return null;
    }

    @NotNull
    Map<String,Object> getExtraParams();

    /**
     * The tags default to an empty string, so implementers need not override them.
     */
    @NotNull
    default String getProductHost() {
        return "";
    }

    @NotNull
    default String getDevHost() {
        return "";
    }
}
