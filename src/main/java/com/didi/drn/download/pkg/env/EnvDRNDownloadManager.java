/*
 * Holds a process-wide release flag that picks the bundle directory name, and asks the download
 * manager's parameter provider whether downloads are allowed.
 */
package com.didi.drn.download.pkg.env;

import com.didi.drn.download.pkg.BundleDownloadManager;

import org.jetbrains.annotations.NotNull;

public final class EnvDRNDownloadManager {
    @NotNull
    public static final EnvDRNDownloadManager INSTANCE = new EnvDRNDownloadManager();
    /**
     * Defaults to true; turning it off makes getBundleDirectory return DRNDevBundles instead of
     * DRNBundles.
     */
    public static boolean releaseMode = true;

    @NotNull
    public final String getBundleDirectory() {
        return releaseMode ? "DRNBundles" : "DRNDevBundles";
    }

    public final boolean isDownloadAllowed() {
        return BundleDownloadManager.INSTANCE.getIbdParamProvider().isOfflineAllowed();
    }

    public final boolean isReleaseMode() {
        return releaseMode;
    }

    public final void setReleaseMode(boolean enabled) {
        releaseMode = enabled;
    }
}
