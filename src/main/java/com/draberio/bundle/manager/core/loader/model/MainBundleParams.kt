/*
 * Inputs for loading one main bundle, plus the callback that receives its DrnBundleMeta result.
 */
package com.draberio.bundle.manager.core.loader.model

import androidx.annotation.Keep
import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DrnBundleMeta
import java.lang.ref.WeakReference

@Keep
data class MainBundleParams(
    val bundleName: String,
    val version: String,
    val minVersion: String = "",
    val isLockBundle: Boolean = false,
    val traceContext: BundleTraceContext = BundleTraceContext(), //透传埋点需要的trace参数
    val weakCallback: WeakReference<(DRNBundleResult<DrnBundleMeta>) -> Unit>,
) : BundleLoadParams
