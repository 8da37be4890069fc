/*
 * A reporter receives a trace context together with an event; DefaultImpls.isEnabled returns true
 * for any reporter passed to it.
 */
package com.didi.drn.download.pkg.trace;

import org.jetbrains.annotations.NotNull;

public interface IBundleTraceReporter {
    
    public void report(@NotNull BundleTraceContext context, @NotNull final BundleTraceEvent event);
    
    public boolean isEnabled();
    
    final class DefaultImpls {
        
        public static boolean isEnabled(@NotNull final IBundleTraceReporter $this) {
            return true;
        }
    }
}
