/*
 * Defines the marker strings that name trace points, each a compile-time constant carrying the
 * DRN_BUNDLE_ prefix, on a singleton with no other state.
 */
package com.didi.drn.download.pkg.trace;

import org.jetbrains.annotations.NotNull;

public final class BundleTraceMarkers {
    
    @NotNull
    public static final BundleTraceMarkers INSTANCE;
    
    @NotNull
    public static final String BUNDLE_GET = "DRN_BUNDLE_GET";
    
    /**
     * Field names drop the prefix that the values carry, so QUERY holds "DRN_BUNDLE_QUERY"; search
     * trace output by the value, not the field name.
     */
    @NotNull
    public static final String QUERY = "DRN_BUNDLE_QUERY";
    
    @NotNull
    public static final String CACHE_MISS = "DRN_BUNDLE_CACHE_MISS";
    
    @NotNull
    public static final String DOWNLOAD_PLAN = "DRN_BUNDLE_DOWNLOAD_PLAN";
    
    @NotNull
    public static final String DOWNLOAD = "DRN_BUNDLE_DOWNLOAD";
    
    @NotNull
    public static final String MODULE_VERIFY = "DRN_BUNDLE_MODULE_VERIFY";
    
    @NotNull
    public static final String DECRYPT = "DRN_BUNDLE_DECRYPT";
    
    @NotNull
    public static final String UNZIP = "DRN_BUNDLE_UNZIP";
    
    @NotNull
    public static final String VERIFY = "DRN_BUNDLE_VERIFY";
    
    @NotNull
    public static final String PERSIST = "DRN_BUNDLE_PERSIST";
    
    @NotNull
    public static final String CACHE_HIT = "DRN_BUNDLE_CACHE_HIT";
    
    static {
        BundleTraceMarkers bundletracemarkers = new BundleTraceMarkers();
        INSTANCE = bundletracemarkers;
    }
}
