/*
 * Carries a bundle name, a first-check flag that defaults to true, and a weakly held result
 * callback as BundleLoadParams.
 */
package com.draberio.bundle.manager.core.loader.model

import androidx.annotation.Keep
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DrnBundleMeta
import java.lang.ref.WeakReference

@Keep
data class BaseOrCommonBundleParams(
    var bundleName: String,
    var isFirstCheck: Boolean = true,
    var weakCallback: WeakReference<(result: DRNBundleResult<DrnBundleMeta>) -> Unit>,
) : BundleLoadParams
