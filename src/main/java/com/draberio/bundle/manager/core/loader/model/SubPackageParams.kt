/*
 * Inputs for loading one sub-package of a named bundle version, plus the callback that receives
 * its DRNSubPackageMeta result.
 */
package com.draberio.bundle.manager.core.loader.model

import androidx.annotation.Keep
import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DRNSubPackageMeta
import java.lang.ref.WeakReference

@Keep
data class SubPackageParams(
    val bundleName: String,
    val bundleVersion: String,
    var buildVersion: Long = 0,
    val subPackageName: String,
    val traceContext: BundleTraceContext = BundleTraceContext(), //透传埋点需要的trace参数
    val weakCallback: WeakReference<(DRNBundleResult<DRNSubPackageMeta>) -> Unit>
): BundleLoadParams
