/*
 * Holds the action strings that label trace events, each equal to its own constant name, on a
 * singleton with no other state.
 */
package com.didi.drn.download.pkg.trace;

import org.jetbrains.annotations.NotNull;

public final class BundleTraceAction {
    
    @NotNull
    public static final BundleTraceAction INSTANCE;
    
    /**
     * As compile-time constants these values are copied into calling classes when they compile, so
     * changing one needs those callers rebuilt.
     */
    @NotNull
    public static final String START = "START";
    
    @NotNull
    public static final String END = "END";
    
    @NotNull
    public static final String SKIP = "SKIP";
    
    @NotNull
    public static final String CANCEL = "CANCEL";
    
    @NotNull
    public static final String TIMEOUT = "TIMEOUT";
    
    @NotNull
    public static final String FAIL = "FAIL";
    
    @NotNull
    public static final String POINT = "POINT";
    
    static {
        BundleTraceAction bundletraceaction = new BundleTraceAction();
        INSTANCE = bundletraceaction;
    }
}
