/*
 * Keeps a thread-shared list of per-bundle fps records built from engine lifecycle callbacks, and
 * passes each callback on to MonitorFloatWindow when WsgSecInfo.isSafety() returned true at
 * construction. onRenderSuccess appends a record, onDestroy removes every record with the same
 * bundleName, and getEngineInfos projects the current list into DPEngineInfo values. The
 * ReactContext is held only weakly, and it is stored only when the safety check passes.
 */
package com.didi.drn.debugpanel

import com.didi.drn.debugpanel.core.impl.DPEngineInfo
import com.didi.drn.debugpanel.floatwindow.view.DPEngineStateListener
import com.didi.drn.debugpanel.floatwindow.view.DPFpsInfo
import com.didi.drn.debugpanel.floatwindow.view.MonitorFloatWindow
import com.didi.drn.util.Logger
import com.didichuxing.security.safecollector.WsgSecInfo
import com.facebook.react.bridge.ReactContext
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class DebugPanel : DPEngineStateListener {

    /**
     * Null unless debug mode was on at construction; with null, the callbacks only update the
     * local list.
     */
    private var listener: DPEngineStateListener? = null
    private var reactContextRef: WeakReference<ReactContext>? = null
    /**
     * Volatile because onDestroy swaps in a whole new list, and readers such as getEngineInfos
     * read it without the lock.
     */
    @Volatile
    private var fpsInfos = CopyOnWriteArrayList<DPFpsInfo>()

    private val isDebug: Boolean by lazy {
        WsgSecInfo.isSafety()
    }

    init {
        initListener()
    }

    // Drops the stored fps info of the bundle the listener describes.
    override fun onDestroy(listener: (DPFpsInfo) -> Unit) {
        // The callback fills a fresh DPFpsInfo, and only its bundleName is used to choose which
        // records to drop.
        val newInfo = DPFpsInfo().apply {
            listener(this)
        }
        // Removes all entries with a matching name, so records "a", "a", "b" become just "b". The
        // lock stops a concurrent add from being lost between the filter and the reassignment.
        val newFpsInfos = synchronized(this) {
            fpsInfos
                .filterNot {
                    it.bundleName == newInfo.bundleName
                }
                .toCollection(CopyOnWriteArrayList())
                .also { fpsInfos = it }
        }
        Logger.logTagged("DRN-Debug-Panel", "DebugPanel onDestroy, fpsInfos.size=${newFpsInfos.size}")
        this.listener?.onDestroy(listener)
    }

    // Stores the fps info the listener describes.
    override fun onRenderSuccess(listener: (DPFpsInfo) -> Unit) {
        Logger.logTagged("DRN-Debug-Panel", "DebugPanel onRenderSuccess, thread = ${Thread.currentThread()}")
        val newInfo = DPFpsInfo().apply {
            listener(this)
        }
        // Duplicates are not checked, so rendering the same bundle twice leaves two records until
        // onDestroy removes both.
        synchronized(this) {
            fpsInfos.add(newInfo)
        }
        Logger.logTagged("DRN-Debug-Panel", "DebugPanel onRenderSuccess, fpsInfos.size=${fpsInfos.size}" +
                "fpsInfo=$newInfo")
        this.listener?.onRenderSuccess(listener)
    }

    override fun onResume(listener: (DPFpsInfo) -> Unit) {
        this.listener?.onResume(listener)
    }

    override fun onBackground() {
        listener?.onBackground()
    }

    /**
     * engineName is filled with bundleName as well.
     */
    fun getEngineInfos(): List<DPEngineInfo> {
        return fpsInfos
            .map {
                DPEngineInfo(
                    bundleName = it.bundleName,
                    engineName = it.bundleName,
                    bundleVersion = it.bundleVersion,
                    engineReuseState = it.engineReuseState
                )
        }
    }

    fun getReactContext(): ReactContext? = reactContextRef?.get()

    fun isDebugMode() = isDebug

    /**
     * Runs from init, which forces the lazy safety check on construction.
     */
    fun initListener() {
        if (isDebugMode()) {
            listener = MonitorFloatWindow
        }
    }

    fun onReactContextReady(reactContext: ReactContext) {
        // Calls the safety check again instead of reusing the cached isDebug value.
        if (WsgSecInfo.isSafety()) {
            this.reactContextRef = WeakReference(reactContext)
        }
    }
}
