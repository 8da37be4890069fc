/*
 * Reads the current network type and a security info string for trace data, turning any failure
 * into the constant "unknown" so that neither lookup can throw to its caller.
 */
package com.didi.drn.download.pkg.trace;

import com.didi.drn.download.pkg.BundleDownloadManager;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.didiglobal.teemo.WeakNet;


import org.jetbrains.annotations.NotNull;

public final class TraceNetworkSnapshot {
    
    @NotNull
    public static final TraceNetworkSnapshot INSTANCE;
    
    @NotNull
    public static final String UNKNOWN = "unknown";
    static {
        TraceNetworkSnapshot tracenetworksnapshot = new TraceNetworkSnapshot();
        INSTANCE = tracenetworksnapshot;
    }
    
    /**
     * Catching Throwable covers errors as well as exceptions, including a null result from the
     * lookup; on success the value is the name() of the reported type.
     */
    @NotNull
    public final String getNetworkType() {
        try {
            return WeakNet.INSTANCE.result().getType().name();
        } catch (Throwable throwable) {
            return "unknown";
        }
    }
    
    
    @NotNull
    public final String getSecInfo() {
        try {
            String value = WsgSecInfo.h0(BundleDownloadManager.INSTANCE.getContext());
            // A null from the lookup maps to "unknown", and so does a thrown exception, so callers
            // never receive null.
            return value != null ? value : "unknown";
        } catch (Throwable throwable) {
            return "unknown";
        }
    }
  
}
