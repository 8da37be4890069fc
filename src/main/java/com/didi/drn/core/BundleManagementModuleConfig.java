package com.didi.drn.core;

import com.didi.drn.debugpanel.floatwindow.DebugPanelManager;
import com.draberio.bundle.manager.IBundleSDKParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BundleManagementModuleConfig implements IBundleSDKParams {

    /**
     * Dev environment follows the debug panel's report-tracking flag rather than a separate
     * setting.
     */
    @Override
    public boolean isDevEnv() {
        return DebugPanelManager.INSTANCE.isNeedReportTrack();
    }

    @Override
    public @NotNull String getAppId() {
        return "0.77.2";
    }

    /**
     * Each subclass supplies this, and null is allowed.
     */
    @Nullable
    public abstract String getBundleSourceName();

    @Override
    public @NotNull String getSdkVersion() {
        return "0.7702.2803.1-nocronet";
    }

    @Override
    public @NotNull String getUserId() {
        // Fixed value, so every instance reports the same one.
        return "2.0.0";
    }

}
