package com.didi.tools.performance.hook

/**
 * Loader and JNI entry of the native hook that masks ART's thread-suspend-timeout abort.
 */
object IoThreadHook {
    /** Loads the native hook library; throws UnsatisfiedLinkError where it is not shipped. */
    @JvmStatic
    fun loadLib() {
        System.loadLibrary("iothreadhook")
    }

    @JvmStatic
    external fun maskNativeThreadSuspendTimeoutAbort(callback: ThreadSuspendTimeoutCallback)
}
