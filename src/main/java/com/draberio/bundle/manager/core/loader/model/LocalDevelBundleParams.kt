/*
 * Holds a bundle name and a local server string, plus two nullable, weakly held callbacks: one for
 * DrnBundleMeta results and one for LocalServerBundle download results, all passed as
 * BundleLoadParams.
 */
package com.draberio.bundle.manager.core.loader.model

import androidx.annotation.Keep
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.model.LocalServerBundle
import java.lang.ref.WeakReference

@Keep
internal data class LocalDevelBundleParams(
    val bundleName: String,
    val localServer: String,
    var weakCallback: WeakReference<(result: DRNBundleResult<DrnBundleMeta>) -> Unit>?,
    var downloadCallback: WeakReference<(result: DRNBundleResult<LocalServerBundle>) -> Unit>?,
) : BundleLoadParams
