/*
 * Resolves the trace feature flags as parameters of one toggle read through DRNEngine.trace, or
 * from an installed test reader when one is set. Each is*Enabled call goes through resolveSwitch,
 * which picks the test reader or readApolloSwitch, and both paths report the result to
 * logSwitchValue. Values are read fresh on every call, and the shared resolvedValues map only
 * suppresses repeated log lines. Read failures fall back to the caller's default instead of
 * throwing.
 */
package com.didi.drn.trace

import androidx.annotation.VisibleForTesting
import com.didi.drn.DRNEngine
import com.didi.drn.util.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * Apollo switch adapter for DRN trace components.
 */
internal object DRNTraceFeatureSwitch {

    private const val TAG = "DRNTraceFeatureSwitch"
    /**
     * Every field key below is read as a parameter under this one toggle name.
     */
    private const val TOGGLE_KEY = "drn_trace_switch"
    private const val CONTEXT_ENABLED_KEY = "context_enabled"
    private const val HERMES_HOOK_ENABLED_KEY = "hermes_hook_enabled"
    private const val RN_MARKER_ENABLED_KEY = "rn_marker_enabled"
    private const val ASSEMBLER_ENABLED_KEY = "assembler_enabled"
    private const val BUNDLE_MANAGER_ENABLED_KEY = "bundle_manager_enabled"
    private const val BUNDLE_NAME_KEY = "bundle_name"
    /**
     * Last resolved value per "source:field" key, kept only so logSwitchValue logs a switch when
     * its value first appears or changes.
     */
    private val resolvedValues = ConcurrentHashMap<String, Boolean>()

    /**
     * Volatile so that a reader swapped in by TestSupport.replaceReader on one thread is seen on
     * other threads; when it is non-null, it overrides the toggle for every switch and for the
     * bundle name.
     */
    @Volatile
    private var testReader: TestSupport.Reader? = null

    internal fun isContextEnabled(): Boolean {
        return resolveSwitch(CONTEXT_ENABLED_KEY, false) { it.isContextEnabled() }
    }

    internal fun isHermesHookEnabled(): Boolean {
        return resolveSwitch(HERMES_HOOK_ENABLED_KEY, false) { it.isHermesHookEnabled() }
    }

    internal fun isRnMarkerEnabled(): Boolean {
        return resolveSwitch(RN_MARKER_ENABLED_KEY, false) { it.isRnMarkerEnabled() }
    }

    internal fun isAssemblerEnabled(): Boolean {
        return resolveSwitch(ASSEMBLER_ENABLED_KEY, false) { it.isAssemblerEnabled() }
    }

    internal fun isBundleManagerEnabled(): Boolean {
        return resolveSwitch(BUNDLE_MANAGER_ENABLED_KEY, false) { it.isBundleManagerEnabled() }
    }

    internal fun getBundleName(): String {
        return testReader?.getBundleName() ?: readApolloString(BUNDLE_NAME_KEY, "")
    }

    private fun resolveSwitch(
        fieldKey: String,
        defaultEnabled: Boolean,
        testValue: (TestSupport.Reader) -> Boolean
    ): Boolean {
        // Read once into a local so a concurrent replaceReader cannot swap the reader between the
        // null check and the call.
        val reader = testReader
        return if (reader != null) {
            testValue(reader).also { enabled ->
                logSwitchValue(fieldKey, enabled, source = "test", rawValue = null, defaultValue = defaultEnabled)
            }
        } else {
            readApolloSwitch(fieldKey, defaultEnabled)
        }
    }

    private fun readApolloSwitch(fieldKey: String, defaultEnabled: Boolean): Boolean {
        return runCatching {
            val rawValue = DRNEngine.trace
                .getInt(TOGGLE_KEY, fieldKey, if (defaultEnabled) 1 else 0)
            // Only a raw value of exactly 1 enables; for example, 2 or -1 resolves to false, and a
            // false default is sent as 0.
            val enabled = rawValue == 1
            logSwitchValue(fieldKey, enabled, source = "apollo", rawValue = rawValue, defaultValue = defaultEnabled)
            enabled
        }.onFailure { error ->
            Logger.logTagged(
                TAG,
                "read switch failed toggle=$TOGGLE_KEY field=$fieldKey default=$defaultEnabled reason=${error.message}"
            )
        }.getOrDefault(defaultEnabled)
    }

    private fun readApolloString(fieldKey: String, defaultValue: String): String {
        return runCatching {
            DRNEngine.trace.getStringWithDefault(
                TOGGLE_KEY,
                fieldKey,
                defaultValue
            )
        }.onFailure { error ->
            Logger.logTagged(
                TAG,
                "read switch failed toggle=$TOGGLE_KEY field=$fieldKey default=$defaultValue reason=${error.message}"
            )
        }.getOrDefault(defaultValue)
    }

    private fun logSwitchValue(
        fieldKey: String,
        enabled: Boolean,
        source: String,
        rawValue: Int?,
        defaultValue: Boolean
    ) {
        val cacheKey = "$source:$fieldKey"
        // put returns the previous value, which is null on first sight, so that line is logged;
        // for example, apollo:context_enabled resolving false twice logs once, then logs again if
        // it turns true.
        if (resolvedValues.put(cacheKey, enabled) == enabled) {
            return
        }
        Logger.logTagged(
            TAG,
            "switch value source=$source toggle=$TOGGLE_KEY field=$fieldKey raw=${rawValue ?: "n/a"} default=$defaultValue resolved=$enabled"
        )
    }

    @VisibleForTesting
    internal object TestSupport {
        interface Reader {
            fun isContextEnabled(): Boolean
            fun isHermesHookEnabled(): Boolean
            fun isRnMarkerEnabled(): Boolean
            fun isAssemblerEnabled(): Boolean = false
            fun isBundleManagerEnabled(): Boolean
            fun getBundleName(): String
        }

        /**
         * Returns the reader it replaced so a test can restore it afterwards; passing null sends
         * switch reads back to the toggle.
         */
        fun replaceReader(reader: Reader?): Reader? {
            val previous = testReader
            testReader = reader
            return previous
        }
    }
}
