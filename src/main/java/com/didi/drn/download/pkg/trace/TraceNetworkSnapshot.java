package com.didi.drn.download.pkg.trace;

import com.didi.drn.download.pkg.BundleDownloadManager;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.didiglobal.teemo.WeakNet;

import kotlin.Result;
import kotlin.ResultKt;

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
    
    @NotNull
    public final String getNetworkType() {
        Object localObject;
        // Any Throwable from the weak-network lookup is caught here, so this method never throws.
        try {
            String s1 = WeakNet.INSTANCE.result().getType().name();
            localObject = Result.constructor_impl(s1);
        }
        catch (Throwable throwable) {
            localObject = Result.constructor_impl(ResultKt.a(throwable));
        }
        // The cast runs only on success, when localObject holds the type name.
        return (String) (Result.isFailure_impl(localObject) ? "unknown" : localObject);
    }
    
    
    @NotNull
    public final String getSecInfo() {
        Object localObject;
        try {
            String value = WsgSecInfo.h0(BundleDownloadManager.INSTANCE.getContext());
            // A null from the lookup maps to "unknown". A thrown exception maps to "unknown"
            // below, so callers never receive null.
            localObject = Result.constructor_impl(!(value == null) ? value : "unknown");
        }
        catch (Throwable throwable) {
            localObject = Result.constructor_impl(ResultKt.a(throwable));
        }
        if (Result.isFailure_impl(localObject))
        {
            return "unknown";
        }
        return (String) localObject;
    }
  
}
