package com.didi.drn.core

import android.app.Activity
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.util.Logger

/**
 * The default answer to a container whose engine was removed: when its page comes back, it is
 * loaded again in the same activity.
 */
class ReloadRemoveExecutionHandler : RemoveExecutionHandler {
    override fun removeExecution(activity: Activity?, container: DRNContainer) {
        if (activity == null) {
            Logger.logTagged("ReloadRemoveExecution", "no activity, container not reloaded")
            return
        }
        container.reload(activity, "removeExecution")
    }
}
