/*
 * A request that is both a BaseRequest and BundleLoadParams, naming a bundle version, build,
 * commit and env, with urlAction defaulting to UrlAction.LockVersion.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep
import com.draberio.bundle.manager.core.loader.model.BundleLoadParams
import com.draberio.bundle.manager.debugpanel.UrlAction

@Keep
data class LockBundleRequest(
        var bundleName: String = "",
        var bundleVersion: String = "",
        var buildVersion: Long = 0L,
        var commitID: Long = 0L,
        var env: String = "",
        var urlAction: UrlAction = UrlAction.LockVersion
) : BaseRequest(), BundleLoadParams
