/*
 * Reports the launch time of pages whose url starts with "JsBundles/", using the bundle name as
 * the id; other pages are ignored.
 */
package com.didiglobal.express.driver.utils

import com.didi.hummer.adapter.navigator.NavPage
import com.didiglobal.express.driver.env.config.TraceHelper

/**
 * @description: page錄制
 */
object PageRecorder {
    fun tracePage(navPage: NavPage?, launchTimeMs: Long) {
        val pageId = navPage?.url
        if (pageId != null && pageId.startsWith("JsBundles/")) {
            // jsBundle module
            val bundleId = pageId.substringAfter("JsBundles/").removeSuffix(".js")
            TraceHelper.trackPageLaunch(launchTimeMs, bundleId)
        }
    }
}
