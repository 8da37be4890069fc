/*
 * Holds the log tag used for bundle download messages.
 */
package com.didi.drn.download.pkg;

import org.jetbrains.annotations.NotNull;

public final class BundleDownloadManagerKt {
    @NotNull
    public static final String TAG = "DRN-Bundle-Download";
}
