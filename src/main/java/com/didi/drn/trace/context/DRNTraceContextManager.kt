/*
 * Keeps one trace context per page instance, indexed both by page instance id and by trace id, and
 * keeps bundle tracing, the event assembler, the native Hermes hook and the RN marker in step with
 * the feature switches. createTraceContext checks the switch and the id, turns on the assembler,
 * hook bridge and marker, builds a trace id, registers a listener on the marker registry and
 * publishes the context in both maps; releaseTraceContext undoes those steps exactly once. Markers
 * from native code arrive through hermesBridgeListener and go to the current markerRegistry.
 * Nullable Boolean fields cache the last native state that was confirmed, with null meaning
 * unknown, and refreshSwitches and disableAll reconcile them with the switches.
 */
package com.didi.drn.trace.context

import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.didi.drn.trace.DRNTraceFeatureSwitch
import com.didi.drn.trace.assembler.DRNTraceEventAssembler
import com.didi.drn.trace.assembler.DRNTraceEventStore
import com.didi.drn.trace.system.DRNSystemSnapshot
import com.didi.drn.util.Logger
import com.didichuxing.apollo.sdk.Apollo
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.drn.trace.HermesHookBridge
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

object DRNTraceContextManager {

    private const val TAG = "DRNTraceContext"
    /**
     * Fixed second segment of every trace id that buildTraceId produces.
     */
    private const val TRACE_KIND = "a"

    /**
     * Used for a blank user id, and as the sanitizing fallback when a user id has no allowed
     * characters left.
     */
    const val DEFAULT_USER = "nouser"

    private const val TRACE_ID_PREFIX = "drn1"
    /**
     * Prepended to the marker name to form the diagnostic code when a native marker arrives
     * without a trace id.
     */
    private const val TRACE_ID_MISSING_PREFIX = "TRACE_ID_MISSING:"

    /**
     * 300,000 ms is five minutes; a context at least this old without FCP is released by
     * releaseIfFcpTimedOut.
     */
    private const val FCP_TIMEOUT_MS = 300_000L

    /**
     * Supplies the random bits mixed into the last segment of each trace id.
     */
    private val secureRandom = SecureRandom()
    /**
     * Starts at 1 and is shared by generateInstanceId and buildTraceId, so two calls in the same
     * millisecond still mix in different numbers.
     */
    private val idSequence = AtomicLong(1)
    /**
     * Holds at most one context per page instance; putIfAbsent in createTraceContext enforces
     * this, and release removes an entry only while it still maps to the same context.
     */
    private val contextsByInstanceId = ConcurrentHashMap<Long, DRNTraceContext>()
    /**
     * Read through getContextByTraceId, which hides contexts already flagged as released.
     */
    private val contextsByTraceId = ConcurrentHashMap<String, DRNTraceContext>()

    /**
     * Volatile so a swapped registry is seen by all threads; each context keeps the registry
     * captured when it was created, even after a later swap.
     */
    @Volatile
    internal var markerRegistry: TraceMarkerRegistry = InMemoryTraceMarkerRegistry()

    /**
     * Seam over HermesHookBridge so tests can substitute the native calls;
     * DefaultNativeBridgeController is the production implementation.
     */
    private interface NativeBridgeController {
        fun installHermesHook(enabled: Boolean): Boolean
        fun enableRnMarker(enabled: Boolean): Boolean
        fun setHermesListener(listener: HermesHookBridge.Listener?)
        fun clearHermesHook()
    }

    @VisibleForTesting
    object TestSupport {
        interface NativeBridgeController {
            fun installHermesHook(enabled: Boolean): Boolean
            fun enableRnMarker(enabled: Boolean): Boolean
            fun setHermesListener(listener: HermesHookBridge.Listener?)
            fun clearHermesHook()
        }

        /**
         * Returns the previous controller wrapped in the test interface so a test can restore it,
         * and clears the cached bridge and marker state so the next ensure call talks to the new
         * controller again; assembler flags are left as they are.
         */
        fun swapNativeBridgeForTest(controller: NativeBridgeController): NativeBridgeController =
            nativeBridgeController.also {
                nativeBridgeController = controller.toProductionController()
                bridgeListenerRegistered.set(false)
                hermesInstalled = null
                rnMarkerEnabled = null
            }.toTestController()

        @VisibleForTesting
        fun resetForTest() {
            disableAll()
        }

        private fun DRNTraceContextManager.NativeBridgeController.toTestController(): NativeBridgeController {
            return object : NativeBridgeController {
                override fun installHermesHook(enabled: Boolean): Boolean =
                    this@toTestController.installHermesHook(enabled)

                override fun enableRnMarker(enabled: Boolean): Boolean =
                    this@toTestController.enableRnMarker(enabled)

                override fun setHermesListener(listener: HermesHookBridge.Listener?) {
                    this@toTestController.setHermesListener(listener)
                }

                override fun clearHermesHook() {
                    this@toTestController.clearHermesHook()
                }
            }
        }

        private fun NativeBridgeController.toProductionController(): DRNTraceContextManager.NativeBridgeController {
            return object : DRNTraceContextManager.NativeBridgeController {
                override fun installHermesHook(enabled: Boolean): Boolean =
                    this@toProductionController.installHermesHook(enabled)

                override fun enableRnMarker(enabled: Boolean): Boolean =
                    this@toProductionController.enableRnMarker(enabled)

                override fun setHermesListener(listener: HermesHookBridge.Listener?) {
                    this@toProductionController.setHermesListener(listener)
                }

                override fun clearHermesHook() {
                    this@toProductionController.clearHermesHook()
                }
            }
        }
    }

    /**
     * Volatile because TestSupport may replace it from another thread.
     */
    @Volatile
    private var nativeBridgeController: NativeBridgeController = DefaultNativeBridgeController

    /**
     * True once hermesBridgeListener has been handed to the native bridge; both the Hermes hook
     * and the RN marker depend on this one listener.
     */
    private val bridgeListenerRegistered = AtomicBoolean(false)
    /**
     * Compare-and-set on this flag adds the assembler as a global listener at most once and
     * removes it only when it was added.
     */
    private val assemblerInstalled = AtomicBoolean(false)
    /**
     * Makes registerSwitchRefreshHooks run once; it is reset on failure so a later call can retry.
     */
    private val switchHooksRegistered = AtomicBoolean(false)

    /**
     * Null means the native hook state is unknown; true or false is the last value the native call
     * confirmed.
     */
    @Volatile
    private var hermesInstalled: Boolean? = null

    /**
     * Same convention as hermesInstalled, for the RN marker.
     */
    @Volatile
    private var rnMarkerEnabled: Boolean? = null

    /**
     * Last enabled value applied to the assembler; null after a failed install or uninstall.
     */
    @Volatile
    private var assemblerEnabled: Boolean? = null

    /**
     * Translates native callbacks into markerRegistry calls; each callback catches and logs its
     * own exceptions so none propagate back into the native caller.
     */
    private val hermesBridgeListener = object : HermesHookBridge.Listener {
        override fun onMarker(
            traceId: String,
            markerName: String,
            value: String?,
            attributes: Map<String, Any>?
        ) {
            runCatching {
                // A marker with no name cannot be routed, so it is dropped.
                if (markerName.isEmpty()) return@runCatching
                // toMap gives a separate map, so later changes to the native map do not reach the
                // registry; null attributes become an empty map.
                val marker: Map<String, Any> = attributes?.toMap() ?: emptyMap()

                // Only a numeric load_id is used: an Int 7 becomes 7L, while a missing or
                // non-numeric value becomes 0.
                val loadId = (marker["load_id"] as? Number)?.toLong() ?: 0
                when {
                    // A marker with no trace id is reported as a diagnostic; the marker name is put
                    // in the code because the marker cannot be routed.
                    traceId.isEmpty() -> markerRegistry.emitDiagnostic(
                        traceId = null,
                        diagnosticCode = "$TRACE_ID_MISSING_PREFIX$markerName",
                        payload = marker
                    )
                    else -> markerRegistry.emit(
                        traceId,
                        markerName,
                        null,
                        loadId,
                        value?.takeIf(String::isNotEmpty),
                        marker
                    )
                }
            }.onFailure { throwable ->
                Logger.logTagged(TAG, "HermesHookBridge dispatch failed method=onMarker: ${throwable.message}")
            }
        }

        // An empty diagnostic code is dropped; a null trace id is passed through unchanged.
        override fun onDiagnostic(
            traceId: String?,
            diagnosticCode: String
        ) {
            runCatching {
                if (diagnosticCode.isNotEmpty()) {
                    markerRegistry.emitDiagnostic(
                        traceId = traceId,
                        diagnosticCode = diagnosticCode
                    )
                }
            }.onFailure { throwable ->
                Logger.logTagged(TAG, "HermesHookBridge dispatch failed method=onDiagnostic: ${throwable.message}")
            }
        }
    }

    /**
     * Puts the identity hash in the low 32 bits and uptime in the high 32 bits, then XORs in the
     * sequence; hash 0x1234, uptime 5 and sequence 1 give 0x0000_0005_0000_1235.
     */
    fun generateInstanceId(owner: Any): Long {
        val hash = System.identityHashCode(owner).toLong() and 0xFFFF_FFFFL
        val uptime = SystemClock.uptimeMillis()
        return hash xor (uptime shl 32) xor idSequence.getAndIncrement()
    }

    fun getContextByInstanceId(pageInstanceId: Long): DRNTraceContext? {
        // Zero is the "no instance" value, and createTraceContext rejects it too, so no context is
        // ever stored under it.
        if (pageInstanceId == 0L) {
            return null
        }
        return contextsByInstanceId[pageInstanceId]
    }

    fun getContextByTraceId(traceId: String): DRNTraceContext? {
        if (traceId.isEmpty()) {
            return null
        }
        // A context already flagged as released but not yet removed from the map is hidden here;
        // getContextByInstanceId has no such filter.
        return contextsByTraceId[traceId]?.takeIf { !it.released.get() }
    }

    fun currentMarkerRegistry(): TraceMarkerRegistry = markerRegistry

    /**
     * Returns the previous registry so a caller can restore it; contexts created before the swap
     * keep their own registry.
     */
    @VisibleForTesting
    fun replaceMarkerRegistry(
        registry: TraceMarkerRegistry
    ): TraceMarkerRegistry {
        val previous = markerRegistry
        markerRegistry = registry
        return previous
    }

    /**
     * Syncs bundle tracing first, then either turns the assembler, hook and marker on or tears
     * down whatever is on; any exception is logged so a switch callback never throws.
     */
    internal fun refreshSwitches(reason: String) {
        runCatching {
            Logger.logTagged(TAG, "refreshSwitches reason=$reason")
            syncBundleTrace(reason)
            when {
                isTraceEnabled() -> {
                    ensureAssemblerInstalled()
                    ensureHermesHookBridgeInstalled()
                    ensureRnMarkerEnabled()
                }
                else -> disableIfUnused()
            }
        }.onFailure { throwable ->
            Logger.logTagged(
                TAG,
                "refreshSwitches failed reason=$reason: ${throwable.javaClass.simpleName} ${throwable.message}"
            )
        }
    }

    /**
     * Compare-and-set makes registration happen once; if registering throws, the flag is cleared
     * so a later call can try again.
     */
    fun registerSwitchRefreshHooks() {
        when {
            !switchHooksRegistered.compareAndSet(false, true) -> return
            else -> runCatching {
                // Each callback passed to Apollo re-runs refreshSwitches with its own reason
                // string, used only in logs.
                Apollo.a { refreshSwitches("apollo_cache_loaded") }
                Apollo.b { refreshSwitches("apollo_toggle_changed") }
            }.onFailure { throwable ->
                switchHooksRegistered.set(false)
                Logger.logTagged(
                    TAG,
                    "register switch refresh hooks failed: ${throwable.javaClass.simpleName} ${throwable.message}"
                )
            }
        }
    }

    private fun syncBundleTrace(reason: String) {
        // Bundle manager tracing is on only when both the context switch and the bundle manager
        // switch are on.
        val enabled = isTraceEnabled() && DRNTraceFeatureSwitch.isBundleManagerEnabled()
        runCatching {
            DRNBundleManager.setTraceEnabled(enabled)
        }.onFailure { throwable ->
            Logger.logTagged(
                TAG,
                "syncBundleTrace failed reason=$reason: ${throwable.javaClass.simpleName} ${throwable.message}"
            )
        }
    }

    /**
     * Compare-and-set on released makes release idempotent, so a second or concurrent call returns
     * at once; the listener context and registry are released before the map entries and event
     * store are cleared.
     */
    fun releaseTraceContext(
        context: DRNTraceContext?,
        reason: ReleaseReason
    ) {
        when {
            context === null -> return
            !context.released.compareAndSet(false, true) -> return
            else -> context.run {
                listenerContext.release()
                registry.release(traceId)
                // The two-argument remove deletes only while the key still maps to this context,
                // so a newer context under the same key survives.
                contextsByInstanceId.remove(pageInstanceId, this)
                contextsByTraceId.remove(traceId, this)
                DRNTraceEventStore.release(traceId)
                Logger.logTagged(
                    TAG,
                    "releaseTraceContext reason=$reason traceId=$traceId"
                )
            }
        }
    }

    /**
     * Once set, releaseIfFcpTimedOut leaves the context alone; calls on null or released contexts
     * are ignored.
     */
    fun markFcpCompleted(context: DRNTraceContext?) {
        when {
            context === null -> return
            context.released.get() -> return
            else -> context.fcpCompleted.set(true)
        }
    }

    /**
     * Writes state into isLocalBundle, which createTraceContext seeds from localState (default
     * -1); ignored for null or released contexts.
     */
    fun setContextState(
        context: DRNTraceContext?,
        state: Int
    ) {
        when {
            context === null -> return
            context.released.get() -> return
            else -> context.isLocalBundle.set(state)
        }
    }

    /**
     * Builds "drn1-a-<bundleShort>-<userId>-<createdAtMs>-<suffix>", for example
     * "drn1-a-home-nouser-1000-…" for bundleShort "home", user "nouser" and createdAtMs 1000.
     */
    fun buildTraceId(
        bundleShort: String,
        userId: String,
        createdAtMs: Long,
        pageInstanceId: Long
    ): String =
        buildString {
            append(TRACE_ID_PREFIX)
            append('-')
            append(TRACE_KIND)
            append('-')
            append(bundleShort)
            append('-')
            append(userId)
            append('-')
            append(createdAtMs)
            append('-')
            // The suffix is the instance id XOR random bits XOR the sequence, written as unsigned
            // base 36; the last 12 characters are kept and left-padded with '0' to at least 8, so
            // a value of 35 becomes "0000000z".
            append(
                java.lang.Long.toUnsignedString(
                    pageInstanceId xor (secureRandom.nextLong() xor idSequence.getAndIncrement()),
                    36
                )
                    .takeLast(12)
                    .padStart(8, '0')
            )
        }

    /**
     * Returns true only when this call released the context; one created at 0 stays at now 299,999
     * and is released at now 300,000.
     */
    fun releaseIfFcpTimedOut(
        context: DRNTraceContext?,
        now: Long = System.currentTimeMillis()
    ): Boolean {
        if (context == null || context.released.get() || context.fcpCompleted.get()) {
            return false
        }
        if (now - context.createWallClockMs < FCP_TIMEOUT_MS) {
            return false
        }
        // The diagnostic goes out before release, because reportFcpIncomplete ignores contexts
        // that are already released.
        reportFcpIncomplete(context)
        releaseTraceContext(context, ReleaseReason.FCP_TIMEOUT)
        return true
    }

    @Suppress("UnnecessaryVariable")
    fun createTraceContext(
        pageName: String?,
        shortName: String?,
        userId: String?,
        pageInstanceId: Long,
        bundleName: String? = null,
        localState: Int = -1,
        listener: TraceMarkerListener?=null
    ): DRNTraceContext? {
        when {
            !isTraceEnabled() -> {
                disableIfUnused()
                return null
            }
            pageInstanceId == 0L -> {
                markerRegistry.emitDiagnostic(
                    traceId = null,
                    diagnosticCode = "TRACE_CONTEXT_CREATE_INVALID"
                )
                return null
            }
            // Quick duplicate check; two concurrent callers can both pass it, and putIfAbsent
            // below settles which one wins.
            contextsByInstanceId.containsKey(pageInstanceId) -> {
                markerRegistry.emitDiagnostic(
                    traceId = null,
                    diagnosticCode = "TRACE_CONTEXT_PAGE_INSTANCE_DUPLICATED"
                )
                return null
            }
        }

        // Runs before the context exists, so the assembler, hook and marker are active by the time
        // its first markers can arrive.
        ensureAssemblerInstalled()
        ensureHermesHookBridgeInstalled()
        ensureRnMarkerEnabled()

        // Captured once, so registration, the stored registry and a later release all use the same
        // registry, even if it is swapped meanwhile.
        val registry = markerRegistry
        return run {
            val now = System.currentTimeMillis()
            // A blank page name becomes "unknown" and a blank bundle name becomes the empty
            // string.
            val normalizedPageName = pageName?.takeIf { it.isNotBlank() } ?: "unknown"
            val normalizedBundleName = bundleName?.takeIf { it.isNotBlank() } ?: ""
            // Falls back from shortName to the page name before sanitizing: null shortName and
            // page name "Home Page" give "home_page".
            val traceBundleShort = sanitizeSegment(
                raw = shortName?.takeIf { it.isNotBlank() } ?: normalizedPageName,
                fallback = "page"
            )
            val traceUser = sanitizeSegment(
                raw = userId?.takeIf { it.isNotBlank() } ?: DEFAULT_USER,
                fallback = DEFAULT_USER
            )

            val traceId = buildTraceId(
                bundleShort = traceBundleShort,
                userId = traceUser,
                createdAtMs = now,
                pageInstanceId = pageInstanceId
            )

            // Holds the caller's listener; the registry registration below forwards each event for
            // this trace id to it.
            val listenerContext = DRNTraceListenerContext(
                traceId = traceId,
                pageName = normalizedPageName,
                pageInstanceId = pageInstanceId,
                listener = listener
            )

            val context = DRNTraceContext(
                traceId = traceId,
                pageName = normalizedPageName,
                bundleName = normalizedBundleName,
                isLocalBundle = AtomicInteger(localState),
                pageShort = traceBundleShort,
                pageInstanceId = pageInstanceId,
                createWallClockMs = now,
                emitter = registry.registerListener(traceId) { event ->
                    listenerContext.dispatch(event, registry)
                },
                registry = registry,
                listenerContext = listenerContext,
                gcCountBaseline = DRNSystemSnapshot.getGcCount(),
                gcTimeBaseline = DRNSystemSnapshot.getGcTime(),
            )

            when {
                // The loser of a race for the same page instance undoes its listener context and
                // registry registration, reports the duplicate and returns null.
                contextsByInstanceId.putIfAbsent(pageInstanceId, context) != null -> {
                    listenerContext.release()
                    registry.release(traceId)
                    registry.emitDiagnostic(
                        traceId = traceId,
                        diagnosticCode = "TRACE_CONTEXT_PAGE_INSTANCE_DUPLICATED"
                    )
                    return null
                }
                else -> {
                    // Written after the instance-id map, so a lookup by trace id can briefly miss
                    // a context that lookup by instance id already finds.
                    contextsByTraceId[traceId] = context
                    return context
                }
            }
        }
    }

    /**
     * Lowercases with the US locale, turns any character outside a–z, 0–9 and '_' into '_', trims
     * '_' from both ends, keeps 48 characters and falls back if empty: "--Äb C!" gives "b_c" and
     * "!!!" gives the fallback.
     */
    internal fun sanitizeSegment(
        raw: String,
        fallback: String
    ): String =
        raw.lowercase(Locale.US)
            .map { ch -> ch.takeIf { it in 'a'..'z' || it in '0'..'9' || it == '_' } ?: '_' }
            .joinToString("").trim('_').take(48)
            .ifEmpty { fallback }

    /**
     * Each step has its own runCatching, so a failure in one still lets the remaining pieces be
     * switched off.
     */
    private fun disableAll() {
        runCatching {
            DRNBundleManager.setTraceEnabled(false)
        }.onFailure { throwable ->
            Logger.logTagged(
                TAG,
                "disable BundleTrace failed: ${throwable.javaClass.simpleName} ${throwable.message}"
            )
        }

        runCatching {
            Logger.logTagged(TAG, "disableAll")
            when {
                // The global listener is removed only when the flag shows it was added.
                assemblerInstalled.compareAndSet(true, false) ->
                    markerRegistry.removeGlobalListener(DRNTraceEventAssembler)
            }
            DRNTraceEventAssembler.setEnabled(false)
            assemblerEnabled = false
        }.onFailure { throwable ->
            assemblerInstalled.set(false)
            assemblerEnabled = null
            Logger.logTagged(TAG, "disable assembler failed: ${throwable.message}")
        }

        // The result of install(false) is kept to decide below whether the hook can be recorded as
        // off.
        val installResult = runCatching { nativeBridgeController.installHermesHook(enabled = false) }
        installResult.exceptionOrNull()?.let { throwable ->
            Logger.logTagged(
                TAG,
                "disable HermesHookBridge install failed: ${throwable.javaClass.simpleName} ${throwable.message}"
            )
        }
        runCatching {
            nativeBridgeController.clearHermesHook()
            nativeBridgeController.setHermesListener(null)
            // The hook is recorded as off only when install(false) returned true; otherwise its
            // state becomes unknown.
            hermesInstalled = if (installResult.getOrDefault(false)) false else null
            bridgeListenerRegistered.set(false)
        }.onFailure { throwable ->
            if (hermesInstalled != true) {
                hermesInstalled = null
            }
            Logger.logTagged(
                TAG,
                "disable HermesHookBridge uninstall failed: ${throwable.javaClass.simpleName} ${throwable.message}"
            )
        }

        runCatching {
            // The marker is recorded as off only when the native call returns true; otherwise the
            // cached value stays as it was.
            if (nativeBridgeController.enableRnMarker(enabled = false)) {
                rnMarkerEnabled = false
            }

        }.onFailure { throwable ->
            if (rnMarkerEnabled != true) {
                rnMarkerEnabled = null
            }
            Logger.logTagged(
                TAG,
                "disable RN marker failed: ${throwable.javaClass.simpleName} ${throwable.message}"
            )
        }
    }

    /**
     * Unknown (null) states count as off here; if any piece is recorded as on, everything is torn
     * down, otherwise only the assembler is switched off.
     */
    fun disableIfUnused() {
        val enabled =
            assemblerInstalled.get()
                    || bridgeListenerRegistered.get()
                    || assemblerEnabled == true
                    || hermesInstalled == true
                    || rnMarkerEnabled == true

        when {
            enabled -> disableAll()
            else -> {
                DRNTraceEventAssembler.setEnabled(value = false)
                assemblerEnabled = false
            }
        }
    }

    fun isTraceEnabled(): Boolean =
        DRNTraceFeatureSwitch.isContextEnabled()

    /**
     * The diagnostic goes to the context's own registry, which may differ from the current
     * markerRegistry.
     */
    private fun reportFcpIncomplete(context: DRNTraceContext?) {
        when {
            context === null -> return
            context.released.get() -> return
            else -> context.registry.emitDiagnostic(
                traceId = context.traceId,
                diagnosticCode = "TRACE_CONTEXT_FCP_INCOMPLETE"
            )
        }

    }

    /**
     * Requires both the context switch and the assembler switch; when enabled, the config is
     * refreshed on every call but the global listener is added only once.
     */
    private fun ensureAssemblerInstalled() {
        val enabled = isTraceEnabled() && DRNTraceFeatureSwitch.isAssemblerEnabled()
        Logger.logTagged(TAG, "ensureAssemblerInstalled isEnabled ${enabled}")
        runCatching {
            when {
                enabled -> {
                    DRNTraceEventAssembler.refreshFromConfig()
                    when {
                        assemblerInstalled.compareAndSet(false, true) ->
                            markerRegistry.addGlobalListener(DRNTraceEventAssembler)
                    }
                }
                else -> {
                    when {
                        assemblerInstalled.compareAndSet(true, false) ->
                            markerRegistry.removeGlobalListener(DRNTraceEventAssembler)
                    }
                    DRNTraceEventAssembler.setEnabled(value = false)
                }
            }
            // Recorded only after every step succeeded; a failure leaves it unknown instead.
            assemblerEnabled = enabled
        }.onFailure { throwable ->
            assemblerInstalled.set(false)
            assemblerEnabled = null
            Logger.logTagged(TAG, "assembler install/uninstall failed: ${throwable.message}")
        }
    }

    /**
     * Returns whether the hook is on afterwards; when disabled with no known state, no native call
     * is made, and when disabled with a known state, install(false) is called.
     */
    fun ensureHermesHookBridgeInstalled(): Boolean {
        val hermesEnabled = DRNTraceFeatureSwitch.isHermesHookEnabled()
        val traceEnabled = isTraceEnabled()
        val enabled = traceEnabled && hermesEnabled
        Logger.logTagged(TAG, "ensureHermesHookBridgeInstalled isEnabled ${enabled}")

        val hasInstallSetting = hermesInstalled != null
        return when {
            // Nothing to do when the listener is registered and the cached state already matches;
            // the result mirrors that cached state.
            bridgeListenerRegistered.get() && hermesInstalled == enabled -> hermesInstalled == true
            !enabled -> when {
                !hasInstallSetting -> {
                    Logger.logTagged(TAG, "HermesHookBridge install skipped: disabled by Apollo")
                    false
                }
                else -> runCatching {
                    nativeBridgeController.installHermesHook(false).also { installed ->
                        when {
                            installed -> hermesInstalled = false
                        }
                        // The RN marker shares this listener, so it stays while the marker is on.
                        if (rnMarkerEnabled != true) {
                            nativeBridgeController.setHermesListener(null)
                            bridgeListenerRegistered.set(false)
                        }
                    }
                }.onFailure { throwable ->
                    hermesInstalled = null
                    Logger.logTagged(
                        TAG,
                        "HermesHookBridge disable skipped: ${throwable.javaClass.simpleName} ${throwable.message}"
                    )
                }.getOrDefault(false)
            }
            else -> runCatching {
                // The listener is set before install, so markers from a freshly installed hook
                // already have a receiver.
                ensureHermesHookBridgeListener()
                nativeBridgeController.installHermesHook(enabled).also { installed ->
                    when {
                        // Cached only when the native call returns true; a false return leaves the
                        // cache, so the next call retries.
                        installed -> hermesInstalled = enabled
                        else -> Logger.logTagged(TAG, "HermesHookBridge install returned false")
                    }
                }
            }.getOrElse { throwable ->
                Logger.logTagged(
                    TAG,
                    "HermesHookBridge install skipped: ${throwable.javaClass.simpleName} ${throwable.message}"
                )
                // The diagnostic is emitted only when install throws, not when it returns false.
                markerRegistry.emitDiagnostic(
                    traceId = null,
                    diagnosticCode = "HERMES_BRIDGE_INSTALL_FAILED"
                )
                false
            }
        }
    }

    /**
     * Hands hermesBridgeListener to native code once; the flag makes repeated calls do nothing.
     */
    private fun ensureHermesHookBridgeListener() {
        when {
            bridgeListenerRegistered.get() -> return
            else -> {
                Logger.logTagged(TAG, "ensureHermesHookBridgeListener isEnabled")
                nativeBridgeController.setHermesListener(hermesBridgeListener)
                bridgeListenerRegistered.set(true)
            }
        }

    }

    /**
     * Returns early when the cached state already matches, or when disabling with no known state;
     * otherwise it ensures the shared listener, even when disabling, and caches the result only
     * when the native call returns true.
     */
    fun ensureRnMarkerEnabled() {
        val rnMarkerFeatureEnabled = DRNTraceFeatureSwitch.isRnMarkerEnabled()
        val traceEnabled = isTraceEnabled()
        val enabled = traceEnabled && rnMarkerFeatureEnabled
        val hasMarkerSetting = rnMarkerEnabled != null
        Logger.logTagged(TAG, "ensureRnMarkerEnabled isEnabled ${enabled}")
        when {
            rnMarkerEnabled == enabled -> return
            !enabled && !hasMarkerSetting -> {
                Logger.logTagged(TAG, "setDRNMarkerEnabled skipped: disabled by Apollo")
                return
            }
        }

        runCatching {
            ensureHermesHookBridgeListener()
            nativeBridgeController.enableRnMarker(enabled).also {
                when {
                    it ->
                        rnMarkerEnabled = enabled
                }
            }
        }.onFailure { throwable ->
            Logger.logTagged(
                TAG,
                "setDRNMarkerEnabled skipped: ${throwable.javaClass.simpleName} ${throwable.message}"
            )
        }
    }

    /**
     * Forwards each call directly to the static methods of HermesHookBridge.
     */
    private object DefaultNativeBridgeController : NativeBridgeController {
        override fun installHermesHook(enabled: Boolean): Boolean =
            HermesHookBridge.install(enabled)

        override fun enableRnMarker(enabled: Boolean): Boolean =
            HermesHookBridge.setDRNMarkerEnabled(enabled)

        override fun setHermesListener(listener: HermesHookBridge.Listener?) {
            HermesHookBridge.setListener(listener)
        }

        override fun clearHermesHook() {
            HermesHookBridge.uninstall()
        }
    }
}
