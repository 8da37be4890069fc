/*
 * Keeps process-wide trace-reporting switches for two channels, funnel and error, each an enabled
 * flag plus an allowlist of bundle names. refresh() gets raw settings from the replaceable reader
 * lambdas and parses each comma-separated allowlist into a set of trimmed, non-empty names. It
 * stores the results in the volatile public fields, then hands them to the apply methods. Those
 * methods log only when the flag or raw string differs from what they last saw. resetForTests puts
 * back the default values and readers and clears that change-detection memory.
 */
package com.didi.drn.trace.reporter

import com.didi.drn.DRNEngine
import com.didi.drn.trace.DRNTraceFeatureSwitch
import com.didi.drn.trace.DRNTraceImpl
import com.didi.drn.util.Logger

object DRNTraceReportConfig {

    const val TAG = "DRNTraceReportConfig"

    @Volatile
    var funnelEnabled: Boolean = false

    @Volatile
    var funnelAllowlist: Set<String> = emptySet()

    @Volatile
    var errorEnabled: Boolean = false

    @Volatile
    var errorAllowlist: Set<String> = emptySet()

    /**
     * Each call builds a new DRNTraceImpl and reads through it.
     */
    var apolloReader: (key: String, default: Boolean) -> Boolean = { key, default ->
        DRNTraceImpl().getBoolean(key, default)
    }

    var apolloIntReader: (toggle: String, param: String, default: Int) -> Int =
        { toggle, param, default -> DRNTraceImpl().getInt(toggle, param, default) }

    var apolloStringReader: (toggle: String, param: String, default: String) -> String =
        { toggle, param, default -> DRNTraceImpl().getStringWithDefault(toggle, param, default) }

    /**
     * The funnel channel counts as enabled exactly when the bundle-name string is non-empty, so an
     * empty name gives (false, "").
     */
    var funnelConfigReader: () -> Pair<Boolean, String> = {
        val allowlistRaw = DRNTraceFeatureSwitch.getBundleName()
        Pair(allowlistRaw.isNotEmpty(), allowlistRaw)
    }

    /**
     * The allowlist is only read while the switch is on; when it is off the raw string is "", so
     * refresh() stores an empty allowlist.
     */
    var errorConfigReader: () -> Pair<Boolean, String> = {
        val enabled = DRNEngine.trace.getBoolean("switch_drn_error_report", false)
        val allowlistRaw = if (enabled) {
            DRNEngine.trace.getStringWithDefault("switch_drn_error_report", "bundle_name", "")
        } else {
            ""
        }
        Pair(enabled, allowlistRaw)
    }

    /**
     * These start as null, which never equals a Boolean, so the first apply call for each channel
     * always logs.
     */
    @Volatile
    private var lastFunnelEnabled: Boolean? = null

    @Volatile
    private var lastFunnelAllowlistRaw: String? = null

    @Volatile
    private var lastErrorEnabled: Boolean? = null

    @Volatile
    private var lastErrorAllowlistRaw: String? = null

    // Logs the funnel config only when it differs from the last one logged.
    fun applyFunnelConfig(
        enabled: Boolean,
        allowlistRaw: String,
        allowlist: Set<String>
    ) {
        val prevEnabled = lastFunnelEnabled
        val prevAllowlistRaw = lastFunnelAllowlistRaw
        // Change detection compares the raw string, not the parsed set, so "a,b" followed by "a,
        // b" logs again even though both parse to {a, b}.
        if (prevEnabled == enabled && prevAllowlistRaw == allowlistRaw) return
        lastFunnelEnabled = enabled
        lastFunnelAllowlistRaw = allowlistRaw
        Logger.logTagged(
            TAG,
            "funnel config toggle=drn_trace_switch enabled=$enabled " +
                "allowlistRaw=$allowlistRaw allowlistSize=${allowlist.size} allowlist=$allowlist"
        )
    }

    // Logs the error config only when it differs from the last one logged.
    fun applyErrorConfig(
        enabled: Boolean,
        allowlistRaw: String,
        allowlist: Set<String>
    ) {
        val prevEnabled = lastErrorEnabled
        val prevAllowlistRaw = lastErrorAllowlistRaw
        if (prevEnabled == enabled && prevAllowlistRaw == allowlistRaw) return
        lastErrorEnabled = enabled
        lastErrorAllowlistRaw = allowlistRaw
        Logger.logTagged(
            TAG,
            "error config toggle=switch_drn_error_report enabled=$enabled " +
                "allowlistRaw=$allowlistRaw allowlistSize=${allowlist.size} allowlist=$allowlist"
        )
    }

    fun refresh() {
        try {
            // Each channel has its own try block, so a throwing funnel reader does not stop the
            // error config from refreshing. If the reader throws, the public fields keep their
            // previous values.
            val (enabled, allowlistRaw) = funnelConfigReader()
            funnelEnabled = enabled
            funnelAllowlist = if (allowlistRaw.isNotEmpty()) {
                // For example, "a, b,,a" splits into "a", " b", "", "a". Trimming and dropping
                // blanks gives {a, b}, and duplicates collapse in the set.
                allowlistRaw.split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .toSet()
            } else {
                emptySet()
            }
            // The set is passed along with the raw string so the log line can show both the source
            // and its parsed size.
            applyFunnelConfig(
                enabled = enabled,
                allowlistRaw = allowlistRaw,
                allowlist = funnelAllowlist
            )
        } catch (t: Throwable) {
            Logger.logTagged(TAG, "refreshFromApollo failed: ${t.message}")
        }

        // This block mirrors the funnel block but uses errorConfigReader and the error fields.
        try {
            val (enabled, allowlistRaw) = errorConfigReader()
            errorEnabled = enabled
            errorAllowlist = if (allowlistRaw.isNotEmpty()) {
                allowlistRaw.split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .toSet()
            } else {
                emptySet()
            }
            applyErrorConfig(
                enabled = enabled,
                allowlistRaw = allowlistRaw,
                allowlist = errorAllowlist
            )
        } catch (t: Throwable) {
            Logger.logTagged(TAG, "refreshErrorConfig failed: ${t.message}")
        }
    }

    /**
     * Clearing the last* fields makes the next refresh() log both channels again. The readers are
     * reinstalled with the same lambdas as their initializers, which undoes any replacement.
     */
    internal fun resetForTests() {
        funnelEnabled = false
        funnelAllowlist = emptySet()
        errorEnabled = false
        errorAllowlist = emptySet()
        lastFunnelEnabled = null
        lastFunnelAllowlistRaw = null
        lastErrorEnabled = null
        lastErrorAllowlistRaw = null
        funnelConfigReader = {
            val allowlistRaw = DRNTraceFeatureSwitch.getBundleName()
            Pair(allowlistRaw.isNotEmpty(), allowlistRaw)
        }
        errorConfigReader = {
            val enabled = DRNEngine.trace.getBoolean("switch_drn_error_report", false)
            val allowlistRaw = if (enabled) {
                DRNEngine.trace.getStringWithDefault("switch_drn_error_report", "bundle_name", "")
            } else {
                ""
            }
            Pair(enabled, allowlistRaw)
        }
        apolloReader = { key, default -> DRNTraceImpl().getBoolean(key, default) }
        apolloIntReader = { toggle, param, default ->
            DRNTraceImpl().getInt(toggle, param, default)
        }
        apolloStringReader = { toggle, param, default ->
            DRNTraceImpl().getStringWithDefault(toggle, param, default)
        }
    }
}
