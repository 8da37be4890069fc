/*
 * Reports container metrics (bundle download, engine init, page render, interaction and JS
 * timings, errors) through one PTracker built from a TrackConfig holding the app id, SDK type and
 * versions. Page-level methods first write the page URL into the shared trackConfig, then call the
 * tracker, so the latest call decides the stored URL.
 */
package com.didi.dimina.container.secondparty.trace

import com.didi.crossplatform.track.PTracker
import com.didi.crossplatform.track.model.EngineItem
import com.didi.crossplatform.track.model.PerformanceItem
import com.didi.crossplatform.track.model.TrackConfig
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina

class TraceMasMonitor(val mina: DMMina, appVersion: String) {
    /**
     * Public and mutable; it is passed to PTracker at construction and later page methods keep
     * changing its pageUrl.
     */
    val trackConfig = TrackConfig()
    private var tracker: PTracker

    init {
        // All config fields are filled before PTracker is created from them.
        trackConfig.appId = mina.getConfig().getLaunchConfig().getAppId()
        trackConfig.sdkType = "XingHe"
        trackConfig.sdkVersion = Dimina.getSdkVersion()
        trackConfig.appVersion = appVersion
        tracker = PTracker(trackConfig)
    }

    fun trackDownloadBundle(time: Long) {
        tracker.trackEngine(EngineItem.CommonIndicator.DOWNLOAD_BUNDLE, true, "", time)
    }

    fun trackEngineInit(time: Long) {
        tracker.trackEngine(EngineItem.CommonIndicator.ENGINE_INIT, true, "", time)
    }

    fun reportError(errorCode: String, errorMessage: String) {
        tracker.trackError("dmError", errorCode, errorMessage, null)
    }

    /*************************************    page life cycle    *****************************************/
    fun trackFirstScreenRender(time: Long) {
        // Values above 10000 are dropped silently: 10000 is reported, 10001 is not. The current
        // pageUrl is not changed here.
        if (time > 10000) return
        tracker.trackPerformance(
            PerformanceItem.CommonIndicator.FS_RENDER_TIME, time
        )
    }

    /**
     * 上报某个pageURL的渲染时间
     */
    fun trackFirstRender(path: String, time: Long) {
        // Delegating means the 10000 cap also applies here.
        trackConfig.pageUrl = path
        trackFirstScreenRender(time)
    }


    fun trackInteractionTime(path: String, time: Long) {
        trackConfig.pageUrl = path
        // 10 * 60 * 1000 = 600000, ten minutes per the comment below; pageUrl is updated even when
        // the value is dropped.
        if (time > 10 * 60 * 1000) {
            // over 10 min return
            return
        }

        tracker.trackPerformance(
            PerformanceItem.CommonIndicator.INTERACTION_TIME, time
        )
    }


    fun trackJsFirstExec(path: String, time: Long) {
        trackConfig.pageUrl = path

        if (time > 10000) return

        tracker.trackPerformance(
            PerformanceItem.CommonIndicator.JS_FIRST_EXEC_TIME, time
        )
    }


    fun endPageTrack(pageUrl: String?) {
        // Unlike the other page methods, this one accepts a null URL.
        trackConfig.pageUrl = pageUrl
        tracker.endPage()
    }

    fun startPageTrack(pageUrl: String) {
        trackConfig.pageUrl = pageUrl
        tracker.startPage()
    }
}
