package com.didi.mait.sdk.loader;

import com.didi.mait.sdk.bean.BundleResult;

/** Result of loading a bundle's page script. */
public interface OnLoadListener {
    /** Loaded. */
    void a(BundleResult result);

    /** Whether the load waits for a download. */
    void b(boolean waiting);

    void onLoadFailed(Exception e);
}
