/*
 * Retries a failed page from the error view: invoked as a no-argument function, it asks the
 * delegate to reload with the group's context and the reason "retry btn click", reports the
 * outcome as a drn_page_error_reload engine event, and returns the reload Boolean as Any.
 */
package com.didi.drn.container

import android.view.ViewGroup
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackDataPoint

internal class ErrorViewRetryAction(
    private val delegate: InternalDRNContainerDelegate,
    private val group: ViewGroup
) : Function0<Any> {

    override fun invoke(): Any {
        Logger.logTagged(
            delegate.getLogTag(),
            "retry btn click"
        )
        val reload = delegate
            .reload(
                group.context,
                "retry btn click"
            )
        val info = delegate.instanceInfo
        // With no instance info the reload still runs but no event is reported.
        if (info != null) {
            // the third parameter keeps its default value
            TrackDataPoint.reportEngineEvent(
                drnEvent = "drn_page_error_reload",
                result = reload,
                duration = 0L,
                drnBundleName = info.disposeInstanceConfigAlias.mBundleName,
                drnBundleVersion = info.disposeInstanceConfigAlias.businessVersion,
                drnPageName = info.disposeInstanceConfigAlias.moduleName,
                buildVersion = info.disposeInstanceConfigAlias.buildVersion
            )
        }
        return reload
    }
}
