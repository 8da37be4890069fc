/*
 * Maps trace marker names to a fixed catalogue of DRN events, each tagged with a stage, a
 * sub-stage and a source layer. parseMarker takes a raw marker name, recognises an optional action
 * suffix such as _START or _END, and returns the base event, an upper-case action and a lower-case
 * result, or null for unknown names. findEntry and containsEntry then look up the stage data for
 * that base name. All state is read-only and built on the object's first access, so callers need
 * no set-up and no call order.
 */
package com.didi.drn.trace.assembler

/**
 * Singleton holding only read-only collections; nothing is changed after initialisation, so every
 * caller sees the same catalogue.
 */
internal object DRNMarkerDictionary {

    /**
     * Catalogue row for one event. drnEvent repeats the map key in every entry. stageName groups
     * related events, for example all bundle_load_biz steps, and subStageName names the step
     * within that group. source is the emitting layer, one of drn_sdk, rn, hermes_adapter,
     * fcp_adapter or all.
     */
    data class Entry(
        val drnEvent: String,
        val stageName: String,
        val subStageName: String,
        val source: String
    )

    /**
     * Result of parseMarker. baseName is always a key of entriesByName. action is either "POINT"
     * or the matched suffix without its leading underscore, such as "START". drnResult is the
     * lower-case outcome, and it is "success" for both POINT and END.
     */
    data class ParsedMarker(
        val baseName: String,
        val action: String,
        val drnResult: String
    )

    /**
     * Suffix-to-result pairs tried by parseMarker. None of these suffixes ends with another one,
     * so at most one can match a given name and the list order does not change the outcome. "_END"
     * maps to "success" rather than "end".
     */
    private val markerSuffixes = listOf(
        "_TIMEOUT" to "timeout",
        "_CANCEL" to "cancel",
        "_START" to "start",
        "_FAIL" to "fail",
        "_SKIP" to "skip",
        "_END" to "success"
    )

    /**
     * Keyed by the bare event name, with no action suffix. The stage comes from the entry, not
     * from the name prefix: DRN_FABRIC_COMPONENT_REGISTRY_INIT belongs to get_engine, while the
     * other fabric component events belong to render. A new event needs a row here before
     * parseMarker accepts any of its markers.
     */
    private val entriesByName = mapOf(
        // === DRN SDK 生命周期 ===
        "DRN_PAGE_ENTER" to Entry("DRN_PAGE_ENTER", "page_lifecycle", "enter", "drn_sdk"),
        "DRN_PAGE_EXIT" to Entry("DRN_PAGE_EXIT", "page_lifecycle", "exit", "drn_sdk"),
        "DRN_PAGE_RELOAD" to Entry("DRN_PAGE_RELOAD", "page_lifecycle", "reload", "drn_sdk"),
        "DRN_ADD_LOADING_VIEW" to Entry("DRN_ADD_LOADING_VIEW", "page_lifecycle", "add_loading_view", "drn_sdk"),
        "DRN_REMOVE_LOADING_VIEW" to Entry(
            "DRN_REMOVE_LOADING_VIEW",
            "page_lifecycle",
            "remove_loading_view",
            "drn_sdk"
        ),
        "DRN_CONTAINER_RESUME" to Entry("DRN_CONTAINER_RESUME", "page_lifecycle", "container_resume", "drn_sdk"),
        "DRN_CONTAINER_PAUSE" to Entry("DRN_CONTAINER_PAUSE", "page_lifecycle", "container_pause", "drn_sdk"),
        "DRN_EXCEPTION" to Entry("DRN_EXCEPTION", "page_error", "exception", "drn_sdk"),
        "DRN_SHOW_ERROR_VIEW" to Entry("DRN_SHOW_ERROR_VIEW", "page_error", "show_error_view", "drn_sdk"),
        "DRN_APP_BACKGROUND" to Entry("DRN_APP_BACKGROUND", "page_lifecycle", "app_background", "drn_sdk"),
        "DRN_APP_FOREGROUND" to Entry("DRN_APP_FOREGROUND", "page_lifecycle", "app_foreground", "drn_sdk"),
        "DRN_ENFORCE_UPGRADE" to Entry("DRN_ENFORCE_UPGRADE", "page_lifecycle", "enforce_upgrade", "drn_sdk"),
        "DRN_ENFORCE_UPGRADE_SHOW" to Entry(
            "DRN_ENFORCE_UPGRADE_SHOW",
            "page_lifecycle",
            "enforce_upgrade_show",
            "drn_sdk"
        ),
        "DRN_PAGE_BACK_PRESSED" to Entry(
            "DRN_PAGE_BACK_PRESSED",
            "page_lifecycle",
            "container_back_pressed",
            "drn_sdk"
        ),

        // === Bundle 静态链路 ===
        "DRN_BUNDLE_GET" to Entry("DRN_BUNDLE_GET", "bundle_fetch_biz", "get_bundle", "drn_sdk"),
        "DRN_BUNDLE_DOWNLOAD" to Entry("DRN_BUNDLE_DOWNLOAD", "bundle_fetch_biz", "download_bundle", "drn_sdk"),
        "DRN_BUNDLE_VERIFY" to Entry("DRN_BUNDLE_VERIFY", "bundle_fetch_biz", "verify", "drn_sdk"),
        "DRN_BUNDLE_MODULE_VERIFY" to Entry("DRN_BUNDLE_MODULE_VERIFY", "bundle_fetch_biz", "verify_module", "drn_sdk"),
        "DRN_BUNDLE_UNZIP" to Entry("DRN_BUNDLE_UNZIP", "bundle_fetch_biz", "unzip", "drn_sdk"),
        "DRN_BUNDLE_DECRYPT" to Entry("DRN_BUNDLE_DECRYPT", "bundle_fetch_biz", "decrypt", "drn_sdk"),
        "DRN_BUNDLE_PERSIST" to Entry("DRN_BUNDLE_PERSIST", "bundle_fetch_biz", "persist", "drn_sdk"),
        "DRN_BUNDLE_QUERY" to Entry("DRN_BUNDLE_QUERY", "bundle_fetch_biz", "query_api", "drn_sdk"),
        "DRN_BUNDLE_CACHE_HIT" to Entry("DRN_BUNDLE_CACHE_HIT", "bundle_fetch_biz", "cache_hit", "drn_sdk"),
        "DRN_BUNDLE_CACHE_MISS" to Entry("DRN_BUNDLE_CACHE_MISS", "bundle_fetch_biz", "cache_miss", "drn_sdk"),
        "DRN_BUNDLE_DOWNLOAD_PLAN" to Entry("DRN_BUNDLE_DOWNLOAD_PLAN", "bundle_fetch_biz", "download_plan", "drn_sdk"),

        // === Engine 引擎 ===
        "DRN_ENGINE_FIND" to Entry("DRN_ENGINE_FIND", "get_engine", "find_engine", "drn_sdk"),
        "DRN_ENGINE_CREATE_REACT_INSTANCE" to Entry(
            "DRN_ENGINE_CREATE_REACT_INSTANCE",
            "get_engine",
            "create_react_instance",
            "drn_sdk"
        ),
        "DRN_ENGINE_INIT_HYBRID" to Entry("DRN_ENGINE_INIT_HYBRID", "get_engine", "init_hybrid", "drn_sdk"),
        "DRN_ENGINE_CREATE_JS_RUNTIME" to Entry(
            "DRN_ENGINE_CREATE_JS_RUNTIME",
            "get_engine",
            "create_js_runtime",
            "rn"
        ),
        "DRN_ENGINE_INIT_BINDINGS" to Entry(
            "DRN_ENGINE_INIT_BINDINGS",
            "get_engine",
            "init_runtime_bindings",
            "rn"
        ),
        "DRN_ENGINE_INIT_TURBO_MODULE" to Entry(
            "DRN_ENGINE_INIT_TURBO_MODULE",
            "get_engine",
            "init_turbo_module",
            "rn"
        ),
        "DRN_ENGINE_INIT_FABRIC" to Entry("DRN_ENGINE_INIT_FABRIC", "get_engine", "init_fabric", "rn"),
        "DRN_ENGINE_REACT_CONTEXT_INITIALIZED" to Entry(
            "DRN_ENGINE_REACT_CONTEXT_INITIALIZED",
            "get_engine",
            "react_context_initialized",
            "rn"
        ),
        "DRN_ANDROID_SWITCH_UI_THREAD" to Entry(
            "DRN_ANDROID_SWITCH_UI_THREAD",
            "get_engine",
            "switch_ui_thread",
            "drn_sdk"
        ),

        // === Base Bundle 加载执行 ===
        "DRN_BASE_BUNDLE_LOAD_AND_EXECUTE" to Entry(
            "DRN_BASE_BUNDLE_LOAD_AND_EXECUTE",
            "bundle_load_base",
            "load_and_execute",
            "drn_sdk"
        ),
        "DRN_BASE_BUNDLE_READ" to Entry("DRN_BASE_BUNDLE_READ", "bundle_load_base", "read_bundle", "rn"),
        "DRN_BASE_BUNDLE_PREPARE_JS" to Entry("DRN_BASE_BUNDLE_PREPARE_JS", "bundle_load_base", "prepare_js", "rn"),
        "DRN_BASE_BUNDLE_LOAD_BYTECODE" to Entry(
            "DRN_BASE_BUNDLE_LOAD_BYTECODE",
            "bundle_load_base",
            "load_bytecode",
            "hermes_adapter"
        ),
        "DRN_BASE_BUNDLE_RUN_BYTECODE" to Entry(
            "DRN_BASE_BUNDLE_RUN_BYTECODE",
            "bundle_load_base",
            "run_bytecode",
            "hermes_adapter"
        ),
        "DRN_BASE_BUNDLE_REQUIRE" to Entry(
            "DRN_BASE_BUNDLE_REQUIRE",
            "bundle_load_base",
            "run_require_call",
            "hermes_adapter"
        ),

        // === Biz Bundle 加载执行 ===
        "DRN_BIZ_BUNDLE_LOAD_AND_EXECUTE" to Entry(
            "DRN_BIZ_BUNDLE_LOAD_AND_EXECUTE",
            "bundle_load_biz",
            "load_and_execute",
            "drn_sdk"
        ),
        "DRN_BIZ_BUNDLE_READ" to Entry("DRN_BIZ_BUNDLE_READ", "bundle_load_biz", "read_bundle", "rn"),
        "DRN_BIZ_BUNDLE_PREPARE_JS" to Entry("DRN_BIZ_BUNDLE_PREPARE_JS", "bundle_load_biz", "prepare_js", "rn"),
        "DRN_BIZ_BUNDLE_LOAD_BYTECODE" to Entry(
            "DRN_BIZ_BUNDLE_LOAD_BYTECODE",
            "bundle_load_biz",
            "load_bytecode",
            "hermes_adapter"
        ),
        "DRN_BIZ_BUNDLE_RUN_BYTECODE" to Entry(
            "DRN_BIZ_BUNDLE_RUN_BYTECODE",
            "bundle_load_biz",
            "run_bytecode",
            "hermes_adapter"
        ),
        "DRN_BIZ_BUNDLE_REQUIRE" to Entry(
            "DRN_BIZ_BUNDLE_REQUIRE",
            "bundle_load_biz",
            "run_require_call",
            "hermes_adapter"
        ),

        // === Common Bundle 加载执行 ===
        "DRN_COMMON_BUNDLE_LOAD_AND_EXECUTE" to Entry(
            "DRN_COMMON_BUNDLE_LOAD_AND_EXECUTE",
            "bundle_load_common",
            "load_and_execute",
            "drn_sdk"
        ),
        "DRN_COMMON_BUNDLE_READ" to Entry("DRN_COMMON_BUNDLE_READ", "bundle_load_common", "read_bundle", "rn"),
        "DRN_COMMON_BUNDLE_PREPARE_JS" to Entry(
            "DRN_COMMON_BUNDLE_PREPARE_JS",
            "bundle_load_common",
            "prepare_js",
            "rn"
        ),
        "DRN_COMMON_BUNDLE_LOAD_BYTECODE" to Entry(
            "DRN_COMMON_BUNDLE_LOAD_BYTECODE",
            "bundle_load_common",
            "load_bytecode",
            "hermes_adapter"
        ),
        "DRN_COMMON_BUNDLE_RUN_BYTECODE" to Entry(
            "DRN_COMMON_BUNDLE_RUN_BYTECODE",
            "bundle_load_common",
            "run_bytecode",
            "hermes_adapter"
        ),
        "DRN_COMMON_BUNDLE_REQUIRE" to Entry(
            "DRN_COMMON_BUNDLE_REQUIRE",
            "bundle_load_common",
            "run_require_call",
            "hermes_adapter"
        ),

        // === 动态 Chunk/分包 ===
        "DRN_CHUNK_LOAD" to Entry("DRN_CHUNK_LOAD", "bundle_load_chunk", "load_chunk", "drn_sdk"),
        "DRN_CHUNK_FETCH" to Entry("DRN_CHUNK_FETCH", "bundle_load_chunk", "fetch_subpackage", "drn_sdk"),
        "DRN_CHUNK_RETRY" to Entry("DRN_CHUNK_RETRY", "bundle_load_chunk", "retry", "drn_sdk"),
        "DRN_CHUNK_BUNDLE_LOAD" to Entry("DRN_CHUNK_BUNDLE_LOAD", "bundle_load_chunk", "load_bundle", "drn_sdk"),
        "DRN_CHUNK_BUNDLE_INVALID" to Entry("DRN_CHUNK_BUNDLE_INVALID", "bundle_load_chunk", "invalid_state", "drn_sdk"),
        "DRN_CHUNK_LOAD_TIMEOUT" to Entry("DRN_CHUNK_LOAD_TIMEOUT", "bundle_load_chunk", "load_timeout", "drn_sdk"),

        // === TurboModule ===
        "DRN_TURBO_MODULE_GET_MODULE" to Entry(
            "DRN_TURBO_MODULE_GET_MODULE",
            "turbo_module",
            "get_module",
            "rn"
        ),
        "DRN_TURBO_MODULE_CREATE_MODULE" to Entry(
            "DRN_TURBO_MODULE_CREATE_MODULE",
            "turbo_module",
            "create_module",
            "rn"
        ),
        "DRN_TURBO_MODULE_FIRST_ACCESS" to Entry(
            "DRN_TURBO_MODULE_FIRST_ACCESS",
            "turbo_module",
            "first_access",
            "rn"
        ),
        "DRN_TURBO_MODULE_CALL_NATIVE" to Entry(
            "DRN_TURBO_MODULE_CALL_NATIVE",
            "turbo_module",
            "call_native",
            "rn"
        ),

        // === Render ===
        "DRN_RENDER" to Entry("DRN_RENDER", "render", "render", "rn"),
        "DRN_RENDER_START_SURFACE" to Entry("DRN_RENDER_START_SURFACE", "render", "start_surface", "rn"),
        "DRN_RENDER_RUN_APPLICATION" to Entry("DRN_RENDER_RUN_APPLICATION", "render", "run_application", "rn"),
        "DRN_RENDER_COMMIT" to Entry("DRN_RENDER_COMMIT", "render", "commit", "rn"),
        "DRN_RENDER_MOUNT" to Entry("DRN_RENDER_MOUNT", "render", "mount", "rn"),

        // === Fabric Component ===
        "DRN_FABRIC_COMPONENT_REGISTRY_INIT" to Entry(
            "DRN_FABRIC_COMPONENT_REGISTRY_INIT",
            "get_engine",
            "init_component_registry",
            "rn"
        ),
        "DRN_FABRIC_COMPONENT_FIRST_RESOLVE" to Entry(
            "DRN_FABRIC_COMPONENT_FIRST_RESOLVE",
            "render",
            "first_resolve_component",
            "rn"
        ),
        "DRN_FABRIC_COMPONENT_MOUNT_BATCH" to Entry(
            "DRN_FABRIC_COMPONENT_MOUNT_BATCH",
            "render",
            "component_mount_batch",
            "rn"
        ),
        "DRN_FABRIC_COMPONENT_CREATE_VIEW" to Entry(
            "DRN_FABRIC_COMPONENT_CREATE_VIEW",
            "render",
            "create_view",
            "rn"
        ),

        // === FCP ===
        "DRN_FCP" to Entry("DRN_FCP", "render", "fcp", "fcp_adapter"),

        // === 通用诊断 ===
        "DRN_TRACE_DIAGNOSTIC" to Entry("DRN_TRACE_DIAGNOSTIC", "trace_diagnostic", "diagnostic", "all")
    )

    /**
     * Names treated as instantaneous events. parseMarker returns them as POINT/success before any
     * suffix stripping is tried.
     */
    private val pointEvents = setOf(
        "DRN_PAGE_ENTER",
        "DRN_PAGE_EXIT",
        "DRN_PAGE_RELOAD",
        "DRN_FCP",
        "DRN_TRACE_DIAGNOSTIC"
    )

    /**
     * Exact, case-sensitive key test with no suffix stripping. A suffixed marker such as
     * DRN_RENDER_START returns false, so pass ParsedMarker.baseName here, not the raw marker.
     */
    fun containsEntry(baseName: String): Boolean {
        return entriesByName.containsKey(baseName)
    }

    /**
     * Returns null for any name outside the catalogue, including suffixed markers; resolve a raw
     * marker with parseMarker first.
     */
    fun findEntry(baseName: String): Entry? {
        return entriesByName[baseName]
    }

    /**
     * Resolves a raw marker in three steps: the point-event shortcut, then suffix stripping, then
     * a bare-name lookup. For "DRN_BUNDLE_UNZIP_FAIL", the name ends with "_FAIL" and the base
     * "DRN_BUNDLE_UNZIP" is known, so the result is (DRN_BUNDLE_UNZIP, FAIL, fail). "DRN_RENDER"
     * matches no suffix and falls through to (DRN_RENDER, POINT, success). Any other name returns
     * null.
     */
    fun parseMarker(markerName: String): ParsedMarker? {
        // An empty name cannot match any key, so it is rejected before the lookups run.
        if (markerName.isEmpty()) {
            return null
        }

        // The name must be in both sets. A name listed in pointEvents but missing from the
        // catalogue skips this shortcut and goes on to the later steps.
        if (pointEvents.contains(markerName) && entriesByName.containsKey(markerName)) {
            return ParsedMarker(markerName, "POINT", "success")
        }

        // Strip a known action suffix (e.g. "_START") to find the base event name
        for ((suffix, drnResult) in markerSuffixes) {
            // A suffix counts only when the remaining base is a known event. For
            // "DRN_UNKNOWN_START", the base "DRN_UNKNOWN" is not in the catalogue, so this match
            // is skipped, and since the full name is also unknown the method returns null.
            if (markerName.endsWith(suffix)) {
                // removeSuffix drops exactly one trailing occurrence, so "X_END_END" yields
                // "X_END".
                val baseName = markerName.removeSuffix(suffix)
                if (entriesByName.containsKey(baseName)) {
                    // substringAfter("_") on "_TIMEOUT" gives "TIMEOUT", so action is upper-case
                    // while drnResult comes from the pair, here "timeout".
                    return ParsedMarker(baseName, suffix.substringAfter("_"), drnResult)
                }
            }
        }

        // Reached by suffix-free catalogue names and by suffixed names whose base is unknown.
        // Because suffix stripping runs first, "DRN_CHUNK_LOAD_TIMEOUT" resolves to base
        // DRN_CHUNK_LOAD with action TIMEOUT. Its own row is matched only when a suffix follows,
        // as in "DRN_CHUNK_LOAD_TIMEOUT_START".
        if (entriesByName.containsKey(markerName)) {
            return ParsedMarker(markerName, "POINT", "success")
        }

        // Null tells the caller the marker is outside the catalogue; no fallback entry is created.
        return null
    }
}
