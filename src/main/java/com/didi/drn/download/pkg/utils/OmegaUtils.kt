/*
 * Sends performance events to Omega only when EnvDRNDownloadManager allows downloads, filling a
 * fresh BMTrackItem through a caller-supplied builder.
 */
package com.didi.drn.download.pkg.utils

import com.didi.drn.download.pkg.env.EnvDRNDownloadManager
import com.didi.drn.download.pkg.model.BMTrackItem
import com.didichuxing.omega.sdk.Omega

internal const val EVENT_DRN_BUNDLE_DOWNLOAD_START = "engine_bundle_download_start"
internal const val EVENT_DRN_BUNDLE_DOWNLOAD = "engine_bundle_download"
internal const val EVENT_DRN_BUNDLE_UNZIP = "engine_bundle_unzip"
internal const val EVENT_DRN_BUNDLE_MD5 = "engine_bundle_md5"
internal const val EVENT_DRN_PAGE_MD5 = "engine_page_md5"

/**
 * Because this is inline, the builder lambda runs only after the gate passes, and every item is
 * sent under the single event id "tech_drn_performance".
 */
internal inline fun trackBMPerformance(trackItem: BMTrackItem.() -> Unit) {
    if (!EnvDRNDownloadManager.INSTANCE.isDownloadAllowed()) {
        LogUtils.logInfoWithTag("trackBMPerformance", "不需要上报埋点")
        return
    }
    val item = BMTrackItem()
    trackItem(item)
    Omega.trackEvent("tech_drn_performance", item.parseMap())
}
