/*
 * Base bundle-SDK parameter set that fixes the SDK, source and interface version strings and
 * leaves the bundle source name and app id to each host subclass.
 */
package com.didi.drn.core;

import com.didi.drn.debugpanel.floatwindow.DebugPanelManager;
import com.draberio.bundle.manager.IBundleSDKParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BundleManagementModuleConfig implements IBundleSDKParams {

    @Override
    public boolean isOfflineAllowed() {
        return DebugPanelManager.INSTANCE.isNeedReportTrack();
    }

    @Override
    public @NotNull String getSourceRNVersion() {
        return "0.77.2";
    }

    @Nullable
    public abstract String getBundleSourceName();

    @Override
    public @NotNull String getSdkVersion() {
        return "0.7702.2803.1-nocronet";
    }

    @Override
    public @NotNull String getInterfaceVersion() {
        return "2.0.0";
    }

    /** The host's app id at the bundle server. */
    public abstract int getAppId();

    @Override
    public int getAccessKeyId() {
        return getAppId();
    }

}
