/* Stand-in for the app-quality (MAS) SDK's switches, as the app sets them. */
package com.didichuxing.mas.sdk.quality.report;

public final class MASConfig {

    /** Whether the SDK prints its trace log (to MAS's print-log listener). */
    public static volatile boolean SWITCH_PRINT_TRACE_LOG;

    private MASConfig() {
    }
}
