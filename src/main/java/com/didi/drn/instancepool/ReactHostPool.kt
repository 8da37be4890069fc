/*
 * Pools React host delegates in three lock-guarded maps: reusable hosts by BundleKey, preloaded
 * hosts by BundleKey, and dev hosts by bundle name. A separate weak-reference index by uniqueId,
 * guarded by the instance monitor rather than lock, maps a live ReactApplicationContext back to
 * its host. fetchReactHost looks in the reusable map first and leaves hits there. It then falls
 * back to the preload map, which only hands out hosts when the remote switch is 1. A preload hit
 * is removed and schedules an idle-time refill. putReactHost routes by key kind, caps the preload
 * map, evicts for "reuse" keys, and releases any evicted host after the lock is dropped.
 */
package com.didi.drn.instancepool

import com.didi.drn.DRNEngine
import com.didi.drn.core.DRNInstanceManager
import com.didi.drn.datamodel.BundleKey
import com.didi.drn.trace.DRNTraceImpl
import com.didi.drn.util.Const
import com.didi.drn.util.Logger
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.runtime.DRNReactHostDelegate
import java.lang.ref.WeakReference

class ReactHostPool {

    val logTag = "ReactHostPool"

    val reactHosts = HashMap<BundleKey, DRNReactHostDelegate>(32)

    private val preloadHosts = HashMap<BundleKey, DRNReactHostDelegate>(16)

    val devReactHosts = HashMap<String, DRNReactHostDelegate>()

    private val lock = Any()

    private val trace = DRNTraceImpl()

    /**
     * Only a remote value of exactly 1 enables preload hand-out; the default 0 or any other value
     * makes fetchPreloadReactHost return null.
     */
    fun isReuseEngineEnabled(): Boolean {
        return trace.getInt(
            "switch_drn_reuse_engine",
            "preload_not_reuse",
            0
        ) == 1
    }

    /**
     * Matches the exact bundle name given to putDevReactHost; no version matching is done for dev
     * hosts.
     */
    fun fetchDevReactHost(bundleName: String) = synchronized(lock) {
        Logger.logTagged(logTag, "fetchDevReactHost reusable dev engine,$devReactHosts,${devReactHosts.size},$bundleName")
        return@synchronized devReactHosts[bundleName]
    }

    /**
     * The first registration for a uniqueId wins, and the weak reference alone does not keep the
     * host reachable.
     */
    fun cacheReactHost(reactHost: DRNReactHostDelegate) {
        synchronized(this) {
            if (!reactHostRefs.containsKey(reactHost.uniqueId)) {
                reactHostRefs[reactHost.uniqueId] = WeakReference(reactHost)
            }
        }
    }

    /**
     * The lock is released before the fallback, which takes it again itself.
     */
    fun fetchReactHost(bundleKey: BundleKey, isUseNewRouter: Boolean): DRNReactHostDelegate? {
        synchronized(lock) {
            Logger.log("fetchReactHost reusable engine ,isUseNewRouter:$isUseNewRouter ,pool:$reactHosts")
            // Passing true forces loose matching; false still falls back to loose matching when
            // the key's keyType is new_router.
            val bundleKey2reactHostState = findReactHostEntry(bundleKey, isUseNewRouter)?.value
            if (bundleKey2reactHostState != null) {
                Logger.log("hit reusable engine ,$bundleKey")
                return bundleKey2reactHostState
            }
        }
        return fetchPreloadReactHost(bundleKey)
    }

    fun fetchPreloadReactHost(bundleKey: BundleKey): DRNReactHostDelegate? {
        synchronized(lock) {
            Logger.log("fetch Preload engine ,$preloadHosts")
            if (isReuseEngineEnabled()) {
                // An exact key hit is removed and returned without scheduling any idle refill.
                if (preloadHosts.containsKey(bundleKey)) {
                    Logger.logTagged(logTag, "hit biz preload engine key is :$bundleKey")
                    return preloadHosts.remove(bundleKey)
                }
                val iterate = preloadHosts.entries.iterator()
                while (iterate.hasNext()) {
                    val item = iterate.next()
                    // Loose match: an entry with empty bizVersion matches on equal baseVersion
                    // when commonVersion is equal or the entry's is empty. Example: request base
                    // b1, common c2 matches entry base b1, biz "", common "" but not entry base
                    // b1, biz "", common c3.
                    if (bundleKey == item.key || (item.key.bizVersion.isEmpty()
                                && bundleKey.baseVersion == item.key.baseVersion
                                && (bundleKey.commonVersion == item.key.commonVersion || item.key.commonVersion.isEmpty()))
                    ) {
                        Logger.logTagged(logTag, "hit preload engine key is :${item.key}")
                        val app = DRNEngine.getApplication()
                        // 在空闲的时候做预加载
                        if (app != null) {
                            // Runs later on the main thread after the entry has been removed, and
                            // returning false makes it run once. A PRELOAD_-named key refills a
                            // common host for its commonVersion. Other keys refill only if they
                            // have a bizVersion and all containers of the handed-out host are
                            // active.
                            app.mainLooper.queue.addIdleHandler {
                                if (item.key.bundleName.startsWith("PRELOAD_")) {
                                    Logger.logTagged(
                                        logTag,
                                        " DRNInstanceManager:-- prepareReactHost ," + reactHosts.size
                                    )
                                    DRNInstanceManager.prepareCommonReactHost(application = app, false, item.key.commonVersion)
                                } else if (item.key.bizVersion.isNotEmpty() && item.value.areAllContainersActive()) {
                                    Logger.logTagged(
                                        logTag,
                                        "DRNInstanceManager:prepare preloadBiz ," + reactHosts.size
                                    )
                                    DRNInstanceManager.preloadBiz(context = app, bundleName = item.key.bundleName)
                                }
                                false
                            }
                        }
                        val result = item.value
                        // Removing through the iterator avoids ConcurrentModificationException
                        // during the entry walk.
                        iterate.remove()
                        return result
                    }
                }
            }
            return null
        }
    }

    /**
     * Keys that are neither preload nor reuse are ignored. The preload test is checked first.
     */
    fun putReactHost(bundleKey: BundleKey, engine: DRNReactHostDelegate) {
        var removedInstance: DRNReactHostDelegate? = null
        synchronized(lock) {
            Logger.log("pool put engine ,$bundleKey")
            if (bundleKey.isPreload()) {
                // A full preload map rejects the engine without releasing it, so the caller still
                // owns it.
                if (preloadHosts.size >= DRNEngine.getPreloadPoolSize()) {
                    Logger.log("The preload pool is full ")
                    return
                }
                preloadHosts[bundleKey] = engine
                Logger.log(("put preload engine to Preload Pool result ,$preloadHosts"))
            } else if (bundleKey.isReuse()) {
                val existingEntry = findReactHostEntry(bundleKey)
                val existingKey = existingEntry?.key
                // Eviction happens only for keyType "reuse" with no matching entry and the reuse
                // count at the limit; other reuse key types are neither counted nor capped here.
                if (bundleKey.keyType == "reuse"
                    && existingKey == null
                    && countReuseEngines() >= DRNEngine.getPoolSize()
                ) {
                    // If nothing can be evicted, the new engine is not stored and nothing is
                    // released.
                    removedInstance = removeEldestReactHost() ?: run {
                        Logger.log("The cache pool is full, but the oldest instance cannot be removed,$bundleKey")
                        return
                    }
                }
                // When a matching entry exists, the old engine stays pooled and the new one is
                // neither stored nor released here.
                if (existingKey == null) {
                    reactHosts[bundleKey] = engine
                    if (bundleKey.keyType == "reuse") {
                        Logger.log("reuse engine count is :${countReuseEngines()}")
                    }
                    Logger.log("put engine result ,$reactHosts")
                } else {
                    Logger.log("put engine result ,pool is already contains matched key,existingKey:$existingKey,key is:$bundleKey, pool: $reactHosts")
                }
            }
        }
        // Releasing after the synchronized block keeps engine teardown from running while the pool
        // lock is held.
        removedInstance?.releaseEngine()
    }

    /**
     * Entries whose host was collected stay in the map with a null referent; lookups simply skip
     * them.
     */
    private val reactHostRefs = HashMap<Long, WeakReference<DRNReactHostDelegate>>(32)

    fun findReactHostByContext(reactApplicationContext: ReactApplicationContext) : DRNReactHostDelegate? {
        synchronized(this) {
            for (entry in reactHostRefs) {
                // Identity comparison, so only the exact context object matches.
                val ctx = entry.value.get()?.currentReactContext
                if (ctx === reactApplicationContext) {
                    return entry.value.get()
                }
            }
        }

        return null
    }

    override fun toString(): String {
        return "ReactHostPool(pool=$reactHosts)"
    }

    /**
     * The default argument and the check below both consult keyType, so a new_router key always
     * gets loose matching whatever flag is passed.
     */
    fun findReactHostEntry(
        key: BundleKey,
        isNewRouter: Boolean = isNewRouter(key)
    ): MutableMap.MutableEntry<BundleKey, DRNReactHostDelegate>? {
        if (isNewRouter || isNewRouter(key)) {
            return reactHosts.entries.find { entry ->
                isSameBundleKey(entry.key, key, useBundleKeyMatching=true)
            }
        }
        return reactHosts.entries.find { entry ->
            entry.key == key
        }
    }

    /**
     * Loose matching ignores commonVersion and bizVersion. Example: name A, base b1, type
     * new_router matches name A, base b1, type new_router with a different common version.
     */
    fun isSameBundleKey(a: BundleKey, b: BundleKey, useBundleKeyMatching: Boolean): Boolean {
        if (useBundleKeyMatching) {
            return a.bundleName == b.bundleName
                    && a.baseVersion == b.baseVersion
                    && a.keyType == b.keyType
        } else {
            return a == b
        }
    }

    fun isNewRouter(key: BundleKey): Boolean {
        return key.keyType == "new_router"
    }

    fun removePooledReactHost(key: BundleKey) = reactHosts.remove(key)

    fun countReuseEngines(): Int {
        // Shortcut for an empty pool; count would also give 0.
        if (reactHosts.isEmpty()) return 0
        return reactHosts.entries.count { it.key.keyType == "reuse" }
    }

    /**
     * Removes the eldest reusable react host: first one not in use, then a preloaded one,
     * then the eldest using one if all its containers are active.
     *
     * @return removed instance
     */
    fun removeEldestReactHost(): DRNReactHostDelegate? {
        Logger.log("removeEldestReactHost engine ,$reactHosts")
        var eldestNotInUse: BundleKey? = null
        var eldestPreload: BundleKey? = null
        var eldestUsing: BundleKey? = null
        // Long.MAX_VALUE starts the search so that the first candidate's timestamp always beats
        // it; equal timestamps keep whichever HashMap iteration reaches first.
        var eldestNotInUseStamp = Long.MAX_VALUE
        var eldestUsingStamp = Long.MAX_VALUE
        for (entry in reactHosts) {
            if (entry.key.keyType == "reuse") {
                if (entry.value.getEngineState() == Const.CONST_NOT_IN_USE_STATE && entry.value.getLastTimeStamp() < eldestNotInUseStamp) {
                    eldestNotInUseStamp = entry.value.getLastTimeStamp()
                    eldestNotInUse = entry.key
                }

                if (entry.value.getEngineState() == Const.CONST_USING_STATE && entry.value.getLastTimeStamp() < eldestUsingStamp) {
                    eldestUsingStamp = entry.value.getLastTimeStamp()
                    eldestUsing = entry.key
                }

                // Any state below 2 with a baseVersion other than the current
                // DRNEngine.baseBundleUrl qualifies. The last such entry in iteration order wins,
                // not the one with the oldest timestamp.
                if (entry.value.getEngineState() < 2 && entry.key.baseVersion != DRNEngine.baseBundleUrl.get()) {
                    eldestPreload = entry.key
                }
            }
        }

        // remove not use
        if (eldestNotInUse != null) {
            Logger.log("removeEldestReactHost CONST_NOT_IN_USE_STATE ,$eldestNotInUse")
            // Takes no lock itself; putReactHost calls it while holding lock and releases the
            // returned host.
            return removePooledReactHost(eldestNotInUse)
        }
        // remove preload
        if (eldestPreload != null) {
            Logger.log("removeEldestReactHost CONST_PRELOAD_STATE ,$eldestPreload")
            return removePooledReactHost(eldestPreload)
        }

        // remove the eldest using engine when all its containers are active
        if (eldestUsing != null) {
            val eldestEngine = reactHosts[eldestUsing]
            // If the eldest using host has an inactive container, nothing is evicted even when
            // other using hosts would qualify.
            if (eldestEngine?.areAllContainersActive() == true) {
                Logger.log("removeEldestReactHost CONST_USING_STATE ,$eldestUsing")
                return removePooledReactHost(eldestUsing)
            }
        }
        return null
    }

    fun removeReactHost(bundleKey: BundleKey) {
        synchronized(lock) {
            Logger.logTagged(logTag, "removeReactHost() called $bundleKey")
            // A new_router key removes every entry sharing name, baseVersion and keyType, possibly
            // several; other keys remove only an exact match.
            if (isNewRouter(bundleKey)) {
                val iterator = reactHosts.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (isSameBundleKey(entry.key, bundleKey, useBundleKeyMatching=true)) {
                        iterator.remove()
                    }
                }
            } else {
                reactHosts.remove(bundleKey)
            }
        }
    }

    fun removeDevReactHost(reactHost: DRNReactHostDelegate) {
        synchronized(lock) {
            Logger.logTagged(logTag, "removeDevReactHost() called with reactHost: $reactHost")
            try {
                // getKey and removeKey
                val entry = devReactHosts.entries.find { it.value === reactHost }
                val reactHostKey = entry?.key
                if (reactHostKey != null) {
                    devReactHosts.remove(reactHostKey)
                    Logger.logTagged(logTag, "removeDevReactHost() removed bundleName: $reactHostKey, remaining: ${devReactHosts.size}")
                }
            } catch (e: Exception){e.printStackTrace()}
        }
    }

    fun putDevReactHost(bundleName: String, reactHost: DRNReactHostDelegate) {
        synchronized(lock) {
            Logger.logTagged(logTag, "putDevReactHost bundleName:$bundleName")
            devReactHosts[bundleName] = reactHost
        }
    }

    fun removePreloadReactHost(reactHost: DRNReactHostDelegate) {
        synchronized(lock) {
            Logger.logTagged(logTag, "removePreloadReactHost() called with reactHost: $reactHost")
            try {
                // Searches by identity, and only the first matching key is removed; the host is
                // not released here.
                val entry = preloadHosts.entries.find { it.value === reactHost }
                val reactHostKey = entry?.key
                if (reactHostKey != null) {
                    preloadHosts.remove(reactHostKey)
                    Logger.logTagged(logTag, "removePreloadReactHost() called with suc: $preloadHosts")
                }
            } catch (e: Exception){e.printStackTrace()}
        }
    }

    fun containsReactHost(bundleName: String): Boolean {
        synchronized(lock) {
            Logger.logTagged(logTag, "containsReactHost() called $bundleName")
            // Checks only the preload map by bundle name; reusable and dev hosts are not
            // consulted.
            return preloadHosts.keys.any { it.bundleName == bundleName }
        }
    }
}
