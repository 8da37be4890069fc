/*
 * Declares React Native headless JS task callbacks; the default onTaskError forwards to onError,
 * which does nothing unless an implementer overrides it.
 */
package com.didi.drn.headlesstask

import androidx.annotation.CallSuper
import com.facebook.react.bridge.ReactContext
import com.facebook.react.jstasks.HeadlessJsTaskEventListener

interface DRNHeadlessJsTaskEventListener : HeadlessJsTaskEventListener  {

    @CallSuper
    fun onTaskError(taskId: Int, throwable: Throwable, isFatal: Boolean) {
        onError(throwable, isFatal)
    }

    fun onError(throwable: Throwable, isFatal: Boolean) {}

    fun onReactContextReady(reactContext: ReactContext)
}
