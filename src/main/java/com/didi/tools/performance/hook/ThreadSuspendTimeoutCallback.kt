package com.didi.tools.performance.hook

/**
 * Called from the native hook: an error of the hook itself, or a thread-suspend timeout that was
 * kept from aborting the process, with the thread stacks.
 */
interface ThreadSuspendTimeoutCallback {
    fun onError(message: String?)

    fun triggerSuspendTimeout(stacks: String?)
}
