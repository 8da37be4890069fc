/*
 * Keeps a stack of FrameLayout roots, one of which is current, and gives each root an integer
 * session id plus its own url, source, tag, label and pending, visible and ready flags.
 * registerRoot moves a root to the top of the stack, makes it current and issues it a new id.
 * releaseRoot removes all of a root's state; if that root was current, it falls back to the next
 * root down the stack and reports the outcome as a ReleaseDecision. Callers can keep a session id
 * and later check it with matchesSession, which fails once the root has been re-registered,
 * replaced or cleared.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent

import android.widget.FrameLayout

class BaiduNaviRootSessionManager {
    /**
     * Ordered oldest to newest, and the last entry is the root that gets restored. A root appears
     * at most once because registerRoot removes it before adding it again.
     */
    private val rootStack = mutableListOf<FrameLayout>()
    private var currentRoot: FrameLayout? = null
    private val sessionIds = mutableMapOf<FrameLayout, Int>()
    private val urls = mutableMapOf<FrameLayout, String?>()
    private val sources = mutableMapOf<FrameLayout, String?>()
    private val tags = mutableMapOf<FrameLayout, String?>()
    private val labels = mutableMapOf<FrameLayout, String?>()
    private val pendingFlags = mutableMapOf<FrameLayout, Boolean>()
    private val visibleFlags = mutableMapOf<FrameLayout, Boolean>()
    private val readyFlags = mutableMapOf<FrameLayout, Boolean>()

    /**
     * Id of the current session: the current root's id, or a fresh id that belongs to no root
     * after ClearAll.
     */
    private var sessionCounter = 0

    // Highest id handed out so far; never goes down, so new ids are never reused.
    private var lastIssuedId = 0

    // Separately stored session id, -1 until set
    private var savedSessionId = -1

    /**
     * Result of releaseRoot, telling the caller whether to switch to an older root, tear
     * everything down, or do nothing.
     */
    sealed class ReleaseDecision {
        data class RestorePrevious(
            val restoredRoot: FrameLayout,
            val restoredSessionId: Int,
            val remainCount: Int
        ) : ReleaseDecision()

        data class ClearAll(val remainCount: Int) : ReleaseDecision()
        data object NoOp : ReleaseDecision()
    }

    /**
     * Issues a new id on every call, even for a root that is already known: registering A, then B,
     * then A again gives ids 1, 2 and 3, and leaves the stack as [B, A]. The pending flag is
     * reset, but an existing ready flag is kept.
     */
    fun registerRoot(rootView: FrameLayout): Int {
        rootStack.remove(rootView)
        rootStack.add(rootView)
        currentRoot = rootView
        lastIssuedId += 1
        sessionCounter = lastIssuedId
        sessionIds[rootView] = sessionCounter
        pendingFlags[rootView] = false
        if (!readyFlags.containsKey(rootView)) {
            readyFlags[rootView] = false
        }
        return sessionCounter
    }

    /**
     * All per-root state is dropped before the current-root check, so releasing a root that is not
     * current still removes it and returns NoOp.
     */
    fun releaseRoot(rootView: FrameLayout): ReleaseDecision {
        val wasCurrent = rootView == currentRoot
        rootStack.remove(rootView)
        sessionIds.remove(rootView)
        urls.remove(rootView)
        sources.remove(rootView)
        tags.remove(rootView)
        labels.remove(rootView)
        pendingFlags.remove(rootView)
        visibleFlags.remove(rootView)
        readyFlags.remove(rootView)

        if (!wasCurrent) {
            return ReleaseDecision.NoOp
        }

        // With stack [A, B] and B current, releasing B restores A with A's stored id and
        // remainCount 1.
        val restored = rootStack.lastOrNull()
        if (restored != null) {
            // If the restored root has no stored id, a new one is issued so the restored session
            // still gets a unique id.
            val restoredId = sessionIds[restored] ?: run {
                lastIssuedId += 1
                sessionCounter = lastIssuedId
                sessionIds[restored] = sessionCounter
                sessionCounter
            }
            currentRoot = restored
            sessionCounter = restoredId
            return ReleaseDecision.RestorePrevious(
                restoredRoot = restored,
                restoredSessionId = restoredId,
                remainCount = rootStack.size
            )
        }

        // No roots are left. The counter moves past every issued id (for example from 3 to 4), so
        // any id kept by a caller no longer matches.
        currentRoot = null
        lastIssuedId += 1
        sessionCounter = lastIssuedId
        return ReleaseDecision.ClearAll(remainCount = rootStack.size)
    }

    fun getCurrentRoot(): FrameLayout? = currentRoot

    fun currentSessionId(): Int = sessionCounter

    fun isCurrent(rootView: FrameLayout?): Boolean =
        rootView != null && rootView == currentRoot

    /**
     * The id alone is not enough: an id of 1 kept for root A fails once A is re-registered with id
     * 3.
     */
    fun matchesSession(rootView: FrameLayout?, sessionId: Int): Boolean =
        isCurrent(rootView) && sessionId == sessionCounter

    fun setUrl(rootView: FrameLayout?, url: String?) {
        if (rootView == null) return
        urls[rootView] = url
    }

    /**
     * Returns null both when there is no current root and when no url was ever set for it; the
     * source, tag and label getters below work the same way.
     */
    fun getCurrentUrl(): String? {
        val root = currentRoot ?: return null
        return urls[root]
    }

    fun setSource(rootView: FrameLayout?, source: String?) {
        if (rootView == null) return
        sources[rootView] = source
    }

    fun getCurrentSource(): String? {
        val root = currentRoot ?: return null
        return sources[root]
    }

    fun setTag(rootView: FrameLayout?, tag: String?) {
        if (rootView == null) return
        tags[rootView] = tag
    }

    fun getCurrentTag(): String? {
        val root = currentRoot ?: return null
        return tags[root]
    }

    fun setLabel(rootView: FrameLayout?, label: String?) {
        if (rootView == null) return
        labels[rootView] = label
    }

    fun getCurrentLabel(): String? {
        val root = currentRoot ?: return null
        return labels[root]
    }

    fun setPendingFlag(rootView: FrameLayout?, pending: Boolean) {
        if (rootView == null) return
        pendingFlags[rootView] = pending
    }

    /**
     * Defaults to the current root, and returns false for a null root or a flag that was never
     * set; isVisible and isReady follow the same rule.
     */
    fun isPending(rootView: FrameLayout? = currentRoot): Boolean {
        val root = rootView ?: return false
        return pendingFlags[root] == true
    }

    fun setVisibleFlag(rootView: FrameLayout?, visible: Boolean) {
        if (rootView == null) return
        visibleFlags[rootView] = visible
    }

    fun isVisible(rootView: FrameLayout? = currentRoot): Boolean {
        val root = rootView ?: return false
        return visibleFlags[root] == true
    }

    fun setReadyFlag(rootView: FrameLayout?, ready: Boolean) {
        if (rootView == null) return
        readyFlags[rootView] = ready
    }

    fun isReady(rootView: FrameLayout? = currentRoot): Boolean {
        val root = rootView ?: return false
        return readyFlags[root] == true
    }

    /**
     * Checks every root still tracked, not only the current one; released roots never count
     * because releaseRoot drops their flags.
     */
    fun hasAnyVisible(): Boolean = visibleFlags.any { it.value }

    fun getSavedSessionId(): Int = savedSessionId

    /**
     * Stored independently of the id counter and never checked against it.
     */
    fun setSavedSessionId(sessionId: Int) {
        savedSessionId = sessionId
    }
}
